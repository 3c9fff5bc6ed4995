package PriraTor;

/**
 * The file a cached block of a page is kept in, and the key it is found by.
 */
class CacheFile {
	private String fileName;
	private String key;

	String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}
}
