package PriraTor;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A page's output while a cached block renders: it writes through to the page's stream and keeps
 * the bytes, which commit stores in the block's cache file; the page then writes to its stream again.
 */
class CacheOutputStream extends FilterOutputStream {
	private final CacheFile cacheFile;
	private final PageContext page;
	private final ByteArrayOutputStream block = new ByteArrayOutputStream();

	CacheOutputStream(OutputStream out, CacheFile cacheFile, PageContext page) {
		super(out);
		this.cacheFile = cacheFile;
		this.page = page;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		block.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Arrays go to both streams in one call each, rather than byte by byte.
		out.write(b, off, len);
		block.write(b, off, len);
	}

	CacheFile getCacheFile() {
		return cacheFile;
	}

	void commit() throws IOException {
		// This flushes the page's stream before the block is stored.
		flush();
		cacheFile.store(block.toByteArray());
		// After this the page writes straight to its stream, and nothing more is kept.
		page.setOutputStream(out);
	}
}
