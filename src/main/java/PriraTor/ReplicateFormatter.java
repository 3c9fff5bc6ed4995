/*
 * Evaluates REPLICATE: the string repeated n times, or NULL when n is negative.
 */
package PriraTor;

public class ReplicateFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("REPLICATE(string_expression, integer_expression)", "Returns the string repeated the number of times; NULL for a negative number.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 2))
			return null;
		int n = toInt(args[1]);
		// String.repeat rejects negative counts, hence the null; a count of 0 gives an empty
		// string.
		return n < 0 ? null : args[0].repeat(n);
	}
}
