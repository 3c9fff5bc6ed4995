/*
 * Implements CONTAINS2 as a case-sensitive substring test that gives "true" or "false", or null
 * when checkArgs returns false.
 */
package PriraTor;

public class Contains2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("CONTAINS2(string, substring)", "Returns true when the string contains the substring.", "boolean");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 2, 2) ? String.valueOf(args[0].contains(args[1])) : null;
	}
}
