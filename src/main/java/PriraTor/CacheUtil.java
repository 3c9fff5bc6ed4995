package PriraTor;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Keys, paths and bodies of the script engine's pages.
 */
class CacheUtil {
	/** The key of a name in a page's tables: names compare without regard to case. */
	static Object toKey(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/** A node's attributes as a form body: name=value pairs, URL-encoded, joined by '&'. */
	static String serialize(Node node) throws ConnectorException {
		StringBuilder body = new StringBuilder();
		for (Object name : node.getAttributeNames("", false)) {
			String value = node.getAttributeValue((String) name, false);
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode((String) name, StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(StringUtils.defaultIfNull(value, ""), StandardCharsets.UTF_8));
		}
		return body.toString();
	}

	static String normalizeSlashes(String path) {
		return path.replace('\\', '/');
	}

	/** The absolute path of a file. */
	static String resolvePath(String path) {
		return new File(path).getAbsolutePath();
	}
}
