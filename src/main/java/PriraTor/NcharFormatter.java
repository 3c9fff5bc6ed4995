/*
 * Gives the SQL NCHAR function: the character of an integer Unicode code point.
 */
package PriraTor;

public class NcharFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("NCHAR(integer_expression)", "Returns the character of the Unicode code point, NULL for an invalid one.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return null;
		int code = toInt(args[0]);
		// Valid code points run from 0 to 0x10FFFF. NCHAR(65) gives 'A', and values above 0xFFFF
		// become a two-char surrogate pair.
		return Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : null;
	}
}
