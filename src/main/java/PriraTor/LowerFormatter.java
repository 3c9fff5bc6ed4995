/*
 * Gives the SQL LOWER function: the string argument in lower case.
 */
package PriraTor;

public class LowerFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LOWER(character_expression)", "Returns the string in lower case.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// String::toLowerCase is applied to the argument, so 'AbC' becomes 'abc'.
		return text(args, String::toLowerCase);
	}
}
