package PriraTor;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys, paths and bodies of the script engine's pages.
 */
class CacheUtil {
	/**
	 * Both maps share keys and take no null key or value.
	 */
	private static final Map<String, Object> cache = new ConcurrentHashMap<>();
	private static final Map<String, CacheFile> entries = new ConcurrentHashMap<>();

	/** The key of a name in a page's tables: names compare without regard to case. */
	static Object toKey(String name) {
		// Locale.ROOT keeps the key the same under any default locale.
		return name.toLowerCase(Locale.ROOT);
	}

	/** A node's attributes as a form body: name=value pairs, URL-encoded, joined by '&'. */
	static String serialize(Node node) throws ConnectorException {
		StringBuilder body = new StringBuilder();
		for (Object name : node.getAttributeNames("", false)) {
			String value = node.getAttributeValue((String) name, false);
			// No '&' goes before the first pair; a null value is sent as an empty one, and a space
			// as '+'.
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

	/** A column name that a cache table can hold: each character other than a letter, digit or '_' becomes '_'. */
	static String cleanName(String name) {
		// Non-ASCII letters are replaced too: "order-id" becomes "order_id".
		return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
	}

	/** The path of a file named from the page's root directory (where the root is set). */
	static String resolvePath(PageContext page, String path) {
		File file = new File(path);
		// With an empty root, a relative path resolves against the working directory.
		return file.isAbsolute() || page.runtime.rootPath.isEmpty() ? file.getAbsolutePath() : new File(page.runtime.rootPath, path).getAbsolutePath();
	}

	/** What the keys of blocks cached by key start with, apart from the names of files. */
	static String keyPrefix() {
		return "key";
	}

	/** The rendered blocks kept in memory, by key; a block whose time is up is gone. */
	static Map<String, Object> getCache() {
		// Expiry is checked only here, when the map is read; a ConcurrentHashMap allows removal
		// during this loop.
		for (CacheFile entry : entries.values()) {
			if (entry.isExpired()) {
				entries.remove(entry.getKey());
				cache.remove(entry.getKey());
			}
		}
		return cache;
	}

	static void store(CacheFile entry, Object block) {
		entries.put(entry.getKey(), entry);
		cache.put(entry.getKey(), block);
	}

	/** Drops what memory keeps of a file named from the page's root. */
	static void removeEntry(PageContext page, String name) {
		// Both maps are looked up by the absolute path that resolvePath(page, name) gives.
		cache.remove(resolvePath(page, name));
		entries.remove(resolvePath(page, name));
	}
}
