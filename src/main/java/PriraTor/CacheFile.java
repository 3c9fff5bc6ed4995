package PriraTor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The file a cached block of a page is kept in, and the key it is found by. A block cached by key
 * is kept in memory (CacheUtil.getCache) until its duration is up or a file it depends on changes.
 */
class CacheFile {
	private String fileName;
	private String key;
	/**
	 * A duration of -1 means no time limit.
	 */
	private int durationMinutes = -1;
	private String dependencies;
	private long stored;

	/** The entry of a block cached by key: for durationMinutes (-1: no limit), and while the comma-separated dependency files (or null) do not change; there are no priorities. */
	CacheFile(String key, int durationMinutes, String priority, String dependencies) {
		this.key = key;
		this.durationMinutes = durationMinutes;
		this.dependencies = dependencies;
	}

	/** The cache file at that path, from the page's root. */
	CacheFile(String path, PageContext page) {
		// Only the file name is set, so store writes the file and keeps nothing in memory.
		this.fileName = CacheUtil.resolvePath(page, path);
	}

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

	/** Keeps a rendered block: in the file where there is one, and in memory under the key where there is one. */
	void store(byte[] block) throws IOException {
		if (fileName != null)
			Files.write(new File(fileName).toPath(), block);
		if (key != null) {
			// The timestamp is set before the block goes into memory, and isExpired measures both
			// limits from it.
			stored = System.currentTimeMillis();
			CacheUtil.store(this, block);
		}
	}

	/** Whether the duration of a block kept by key is up, or a file it depends on changed since. */
	boolean isExpired() {
		// The duration is multiplied as a long; 5 minutes is 300000 ms after store.
		if (durationMinutes != -1 && System.currentTimeMillis() >= stored + durationMinutes * 60000L)
			return true;
		for (String dependency : StringUtils.split(dependencies, ","))
			if (new File(dependency).lastModified() >= stored)
				return true;
		return false;
	}
}
