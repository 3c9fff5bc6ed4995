/*
 * Exposes CHAR2, which turns one integer argument into the single character with that code.
 */
package PriraTor;

public class Char2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("CHAR2(integer_expression)", "Returns the character of the code from 0 to 255, NULL for any other.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return null;
		int code = toInt(args[0]);
		// Codes outside 0 to 255 give null; 65 gives "A".
		return code < 0 || code > 255 ? null : String.valueOf((char) code);
	}
}
