/*
 * SQL SOUNDEX: the first letter of the string, then up to three digits coded from the letters that
 * follow it.
 */
package PriraTor;

public class SoundexFormatter extends FormatterBase {
	/** The digit of each letter A to Z; 0 for vowels, H, W and Y. */
	private static final String CODES = "01230120022455012623010202";

	@Override
	public String getInfo() {
		return info("SOUNDEX(character_expression)", "Returns the four-character Soundex code of the string.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return null;
		String letters = args[0].toUpperCase().replaceAll("[^A-Z]", "");
		if (letters.isEmpty())
			return "";
		StringBuilder code = new StringBuilder().append(letters.charAt(0));
		char last = CODES.charAt(letters.charAt(0) - 'A');
		for (int i = 1; i < letters.length() && code.length() < 4; i++) {
			char c = letters.charAt(i), digit = CODES.charAt(c - 'A');
			if (digit != '0' && digit != last)
				code.append(digit);
			// H and W keep the previous digit, but vowels reset it: ASHCRAFT codes S as 2, skips
			// H, skips C as a repeated 2, adds R as 6, then F as 1, giving A261.
			if (c != 'H' && c != 'W')
				last = digit;
		}
		// Short codes are padded with zeros: LEE gives L000.
		return (code + "000").substring(0, 4);
	}
}
