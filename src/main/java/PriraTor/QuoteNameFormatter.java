/*
 * Supplies the SQL function QUOTENAME, which wraps a string in a chosen pair of delimiters and
 * doubles any closing delimiter found inside it.
 */
package PriraTor;

public class QuoteNameFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("QUOTENAME(character_string[, quote_character])", "Returns the string delimited by the quote character (default [), the closing one doubled inside; NULL past 128 characters.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 2))
			return null;
		String pairs = "[]()<>{}\"\"''``";
		int i = args.length > 1 ? pairs.indexOf(args[1]) : 0;
		if (i < 0 || args.length > 1 && args[1].length() != 1 || args[0].length() > 128)
			return null;
		// Rounding down to an even index makes either delimiter of a pair select that pair; for
		// example, "]" found at 1 becomes 0, giving "[a]]b]" for a]b.
		i = i / 2 * 2;
		String close = pairs.substring(i + 1, i + 2);
		return pairs.charAt(i) + args[0].replace(close, close + close) + close;
	}
}
