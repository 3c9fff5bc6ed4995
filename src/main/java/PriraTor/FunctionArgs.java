package PriraTor;

/**
 * Reads and rejects function arguments.
 */
public class FunctionArgs {

	/** Puts the number into out[0]; false when the text is not a number. */
	public static boolean parseDouble(String arg, double[] out) {
		try {
			// Surrounding spaces are ignored. A null arg throws here and gives false as well.
			out[0] = Double.parseDouble(arg.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static void rejectArgument(String function, String arg) throws ConnectorException {
		// Always throws. Callers that need a value after it return a placeholder.
		throw FunctionException.create(function, "The value {0} is not a valid argument.", new Object[] { arg });
	}
}
