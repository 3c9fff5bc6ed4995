package PriraTor;

/**
 * Error of a hosted component, with its numeric code. A system error is wrapped with code 700.
 */
public class ControlException extends ProviderException {
	public ControlException(int code, String message) {
		super(code, message);
	}

	public ControlException(Exception cause) {
		// Any wrapped exception gets code 700, whatever its kind.
		super(cause, 700, "System error: " + cause.getMessage());
	}
}
