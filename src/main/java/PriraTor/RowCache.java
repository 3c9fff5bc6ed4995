package PriraTor;

/**
 * Rows kept by key.
 */
interface RowCache {
	DataRow getEntry(String key) throws ConnectorException;

	/** Stores a row under the key; a null row removes the entry. */
	void putEntry(String key, DataRow row) throws ConnectorException;
}
