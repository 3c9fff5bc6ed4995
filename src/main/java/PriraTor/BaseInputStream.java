package PriraTor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.ZipException;

/**
 * Inflates the raw deflate data (RFC 1951) read from source. Subclasses check a format's trailer
 * in verifyChecksum, which runs once the data ends, unless the stream is headerless. An
 * incremental stream returns 0 when source has no more bytes yet, rather than failing.
 */
class BaseInputStream extends InputStream {
	protected InputStream source;
	protected long compressedBytes;

	private final Inflater inflater;
	private final byte[] buffer;
	private int bufferEnd;
	/**
	 * -1 until the trailer is first read; then the offset of its next byte in buffer.
	 */
	private int trailerPos = -1;
	private byte[] trailer;
	private int trailerLength;
	private boolean ended;
	private boolean headerless;
	private boolean incremental;
	private boolean leaveOpen;

	BaseInputStream(InputStream source) {
		this(source, new Inflater(), 4096);
	}

	BaseInputStream(InputStream source, Inflater inflater, int bufSize) {
		this.source = source;
		this.inflater = inflater;
		this.buffer = new byte[bufSize];
	}

	public void setHeaderless(boolean value) {
		headerless = value;
	}

	public void setIncremental(boolean value) {
		incremental = value;
	}

	/** Keeps source open when this stream is closed. */
	public void setLeaveOpen(boolean value) {
		leaveOpen = value;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// 0 from an incremental stream still waiting for input also comes out as -1 here.
		return read(one, 0, 1) > 0 ? one[0] & 0xff : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Once ended, every call gives -1.
		if (ended)
			return -1;
		if (len == 0)
			return 0;
		try {
			int count;
			// Loops while inflate gives no bytes: refills the input, or stops at the end of the
			// data.
			while ((count = inflater.inflate(b, off, len)) == 0) {
				if (inflater.finished()) {
					if (!headerless)
						try {
							verifyChecksum();
						} catch (EOFException ex) {
							// An incremental stream checks its trailer once all its bytes are in.
							if (incremental)
								return 0;
							throw ex;
						}
					ended = true;
					return -1;
				}
				int got = source.read(buffer, 0, buffer.length);
				if (got <= 0) {
					if (incremental)
						return 0;
					throw new EOFException("Unexpected end of ZLIB input stream");
				}
				compressedBytes += got;
				// Marks how much of buffer holds data, which readBytes needs to find the trailer.
				bufferEnd = got;
				inflater.setInput(buffer, 0, got);
			}
			return count;
		} catch (DataFormatException ex) {
			throw new ZipException(ex.getMessage() != null ? ex.getMessage() : "Invalid ZLIB data format");
		}
	}

	/** Checks the trailer after the data; the raw format has none. */
	protected void verifyChecksum() throws IOException {
	}

	/** The count bytes after the deflate data; those read before a call that failed are kept. */
	protected byte[] readBytes(int count) throws IOException {
		if (trailerPos < 0) {
			// The trailer starts at the first byte the inflater left. Example: 100 bytes in buffer
			// with 4 remaining gives position 96.
			trailerPos = bufferEnd - inflater.getRemaining();
			trailer = new byte[count];
		}
		while (trailerLength < count) {
			// Bytes still in buffer come first, then bytes from source one at a time.
			int c = trailerPos < bufferEnd ? buffer[trailerPos++] & 0xff : source.read();
			if (c < 0)
				throw new EOFException("Unexpected end of ZLIB input stream");
			trailer[trailerLength++] = (byte) c;
		}
		return trailer;
	}

	/** 1 until the data has ended, then 0. */
	@Override
	public int available() {
		// 1 does not promise a byte can be read without blocking.
		return ended ? 0 : 1;
	}

	@Override
	public void close() throws IOException {
		// The inflater is ended even when source stays open.
		inflater.end();
		if (!leaveOpen)
			source.close();
	}
}
