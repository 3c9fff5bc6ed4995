/*
 * Gives SQL PATINDEX: a LIKE pattern is turned into a regular expression, and the 1-based start of
 * its first match is found.
 */
package PriraTor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatIndexFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("PATINDEX(%pattern%, expression)", "Returns the 1-based position of the first match of the LIKE pattern, 0 when there is none.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 2))
			return null;
		// A leading % is dropped here and instead decides between searching anywhere (find) and
		// matching from the start (matches).
		String pattern = args[0].startsWith("%") ? args[0].substring(1) : args[0];
		// The appended \z anchors the match at the end, so a trailing % is needed to allow text
		// after the match.
		Matcher m = Pattern.compile(like(pattern) + "\\z", Pattern.DOTALL).matcher(args[1]);
		boolean found = args[0].startsWith("%") ? m.find() : m.matches();
		// '%b_d%' on 'abcd' first matches at index 1, which gives 2. A whole-string match starts
		// at 0, which gives 1.
		return String.valueOf(found ? m.start() + 1 : 0);
	}

	/** The regular expression of a LIKE pattern: % any text, _ one character, [...] a character class. */
	private static String like(String pattern) {
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			int close = pattern.indexOf(']', i);
			// A '[' with a later ']' copies the class contents unquoted, so '[a-c]' stays a regex
			// class. A '[' with no ']' after it is quoted as a literal.
			if (c == '[' && close > i) {
				re.append('[').append(pattern, i + 1, close).append(']');
				i = close;
			} else
				re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return re.toString();
	}
}
