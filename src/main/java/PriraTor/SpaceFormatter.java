/*
 * SQL SPACE: a string of n spaces, or null when n is negative; SPACE(3) gives three spaces.
 */
package PriraTor;

public class SpaceFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SPACE(integer_expression)", "Returns the number of spaces; NULL for a negative number.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return null;
		int n = toInt(args[0]);
		return n < 0 ? null : " ".repeat(n);
	}
}
