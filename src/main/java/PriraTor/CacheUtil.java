package PriraTor;

/**
 * Helpers of the cache of query results.
 */
class CacheUtil {
	private CacheUtil() {
	}

	/** A column name that a cache table can hold: each character other than a letter, digit or '_' becomes '_'. */
	public static String cleanName(String name) {
		return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
	}
}
