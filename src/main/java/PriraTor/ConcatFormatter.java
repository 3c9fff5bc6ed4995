/*
 * Implements SQL CONCAT over two or more string arguments, joining them in the order given.
 */
package PriraTor;

public class ConcatFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("CONCAT(string_value1, string_value2[, string_valueN])", "Returns the values joined; NULL counts as an empty string.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 2, Integer.MAX_VALUE);
		StringBuilder sb = new StringBuilder();
		// A null argument adds nothing, so CONCAT('a', NULL, 'b') gives "ab".
		for (String arg : args)
			sb.append(arg == null ? "" : arg);
		return sb.toString();
	}
}
