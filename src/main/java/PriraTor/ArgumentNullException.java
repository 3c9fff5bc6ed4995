package PriraTor;

/**
 * A required argument was null.
 */
public class ArgumentNullException extends IllegalArgumentException {

	/**
	 * Unchecked, like IllegalArgumentException, so callers need not declare it.
	 */
	public ArgumentNullException(String argument) {
		super("The argument " + argument + " is null.");
	}
}
