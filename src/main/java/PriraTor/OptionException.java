package PriraTor;

/**
 * A configuration option whose value can't be read as the type asked for.
 */
public class OptionException extends ControlException {
	/**
	 * The code and message pass to ControlException unchanged.
	 */
	public OptionException(int code, String message) {
		super(code, message);
	}
}
