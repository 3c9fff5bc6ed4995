/*
 * Evaluates REPLACE2, replacing every occurrence of the pattern in the string with the
 * replacement.
 */
package PriraTor;

public class Replace2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("REPLACE2(string_expression, string_pattern, string_replacement)", "Returns the string with every occurrence of the pattern replaced.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 3, 3))
			return null;
		// An empty pattern would make String.replace insert the replacement between characters, so
		// the input is returned as is.
		return args[1].isEmpty() ? args[0] : args[0].replace(args[1], args[2]);
	}
}
