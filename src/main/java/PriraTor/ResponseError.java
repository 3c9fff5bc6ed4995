package PriraTor;

/**
 * An error that a result source reported.
 */
public class ResponseError extends Exception {
	/**
	 * Carries only the source's message, with no cause.
	 */
	public ResponseError(String message) {
		super(message);
	}
}
