/*
 * Formatter that tests whether its first argument ends with its second, returning "true" or
 * "false" as text.
 */
package PriraTor;

public class EndsWith2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ENDSWITH2(string, suffix)", "Returns true when the string ends with the suffix.", "boolean");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// When checkArgs rejects the argument count, null is returned.
		return checkArgs(args, 2, 2) ? String.valueOf(args[0].endsWith(args[1])) : null;
	}
}
