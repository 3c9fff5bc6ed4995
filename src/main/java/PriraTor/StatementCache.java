/*
 * Keeps one map from key to DataRow, shared by every instance and locked on the map for each
 * access. getEntry hands out a fresh DataRow filled by copyFrom, or null when the key is absent.
 * putEntry stores the given row object, or removes the key when given null.
 */
package PriraTor;

import java.util.Hashtable;

/** 
 Shared cache of data rows by key. Stored rows are returned as copies.
 */
class StatementCache implements RowCache {

	private static Hashtable<String, DataRow> cache = new Hashtable<String, DataRow>();

	@Override
	public DataRow getEntry(String url) throws ConnectorException {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				DataRow copy = new DataRow();
				copy.copyFrom(cache.get(url));
				return copy;
			}
			return null;
		}
	}

	@Override
	public void putEntry(String url, DataRow data) throws ConnectorException {
		synchronized (cache) {
			if (data == null) {
				if (cache.containsKey(url)) {
					cache.remove(url);
				}
			} else {
				cache.put(url, data);
			}
		}
	}
}
