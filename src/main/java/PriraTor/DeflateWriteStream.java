package PriraTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a zlib stream (RFC 1950): a two-byte header, the deflate data and the Adler-32 of what was
 * written.
 */
class DeflateWriteStream extends BaseOutputStream {
	private final Adler32 checksum = new Adler32();

	DeflateWriteStream(OutputStream out) {
		super(out);
	}

	@Override
	protected void writeHeader() throws IOException {
		// Method 8 with a 32K window, then flags that make the pair a multiple of 31.
		output.write(0x78);
		output.write(0x9c);
	}

	@Override
	public void write(byte[] src, int off, int len) throws IOException {
		super.write(src, off, len);
		// The checksum covers the uncompressed bytes as given, after super.write has taken them.
		checksum.update(src, off, len);
	}

	@Override
	protected void writeTrailer() throws IOException {
		// The four checksum bytes close the stream, after the deflate data.
		output.write(checksum.toBytes(), 0, 4);
	}
}
