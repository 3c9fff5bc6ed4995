package PriraTor;

import java.io.FilterOutputStream;
import java.io.OutputStream;

/**
 * A page's output while a cached block renders: it writes through to the page's stream and names
 * the cache file the block goes to.
 */
class CacheOutputStream extends FilterOutputStream {
	private final CacheFile cacheFile;

	CacheOutputStream(OutputStream out, CacheFile cacheFile) {
		super(out);
		this.cacheFile = cacheFile;
	}

	CacheFile getCacheFile() {
		return cacheFile;
	}
}
