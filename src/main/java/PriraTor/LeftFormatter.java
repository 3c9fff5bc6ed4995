/*
 * Gives the SQL LEFT function: the first characters of a string, up to a count.
 */
package PriraTor;

public class LeftFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LEFT(character_expression, integer_expression)", "Returns the first characters of the string.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.min caps the count at the string's length, so LEFT('abc', 5) gives 'abc' and does
		// not throw.
		return checkArgs(args, 2, 2) ? args[0].substring(0, Math.min(toLength(args[1]), args[0].length())) : null;
	}
}
