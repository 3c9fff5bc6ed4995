/*
 * Evaluates RIGHT, returning the last n characters of the string.
 */
package PriraTor;

public class RightFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("RIGHT(character_expression, integer_expression)", "Returns the last characters of the string.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.max clamps the start to 0 when the length exceeds the string's, so RIGHT('abc', 5)
		// returns 'abc'.
		return checkArgs(args, 2, 2) ? args[0].substring(Math.max(0, args[0].length() - toLength(args[1]))) : null;
	}
}
