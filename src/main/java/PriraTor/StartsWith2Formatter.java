/*
 * Tells whether the first string begins with the second, case-sensitive, as "true" or "false"; an
 * empty prefix always matches.
 */
package PriraTor;

public class StartsWith2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("STARTSWITH2(string, prefix)", "Returns true when the string starts with the prefix.", "boolean");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 2, 2) ? String.valueOf(args[0].startsWith(args[1])) : null;
	}
}
