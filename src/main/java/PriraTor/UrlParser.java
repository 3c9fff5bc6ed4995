package PriraTor;

import java.util.Hashtable;

/**
 * Parses the property part of a connection URL, "Name=value;Other='a;b';", into a table whose
 * keys are lower-cased names. A value may be quoted with ' or " to hold a ';'.
 */
public class UrlParser {
	private UrlParser() {
	}

	public static Hashtable<String, String> parseProperties(String url) throws Exception {
		Hashtable<String, String> result = new Hashtable<String, String>();
		int i = 0;
		while (i < url.length()) {
			int eq = url.indexOf('=', i);
			int semi = url.indexOf(';', i);
			// No '=' before the next ';': this part is empty or a bare word.
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				// A part without '=' names no property.
				if (url.substring(i, semi < 0 ? url.length() : semi).trim().length() > 0) {
					throw new Exception("Invalid connection string near '" + url.substring(i) + "': a property needs a name and a value.");
				}
				i = semi < 0 ? url.length() : semi + 1;
				continue;
			}
			String name = url.substring(i, eq).trim().toLowerCase();
			int start = eq + 1;
			// Only spaces before a value are skipped; a quote must come right after them.
			while (start < url.length() && url.charAt(start) == ' ') {
				start++;
			}
			String value;
			if (start < url.length() && (url.charAt(start) == '\'' || url.charAt(start) == '"')) {
				// The value ends at the same quote it opened with; the other quote kind may appear
				// inside.
				int close = url.indexOf(url.charAt(start), start + 1);
				if (close < 0) {
					throw new Exception("Invalid connection string: the value of '" + name + "' has no closing quote.");
				}
				value = url.substring(start + 1, close);
				// Anything between the closing quote and the next ';' is dropped.
				semi = url.indexOf(';', close);
			} else {
				// An unquoted value keeps its trailing spaces.
				value = url.substring(start, semi < 0 ? url.length() : semi);
			}
			// A part such as "=x" with no name is skipped without error.
			if (name.length() > 0) {
				// A repeated name keeps its last value.
				result.put(name, value);
			}
			i = semi < 0 ? url.length() : semi + 1;
		}
		return result;
	}
}
