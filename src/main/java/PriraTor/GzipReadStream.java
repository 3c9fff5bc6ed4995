package PriraTor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the deflate data of a gzip member (RFC 1952) whose header has been taken already, and
 * checks its trailer: the CRC-32 and the length of the data, least significant byte first.
 */
class GzipReadStream extends BaseInputStream {
	private final Crc32Checksum checksum = new Crc32Checksum();
	private long size;

	GzipReadStream(InputStream source) {
		super(source);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = super.read(b, off, len);
		if (count > 0) {
			checksum.update(b, off, count);
			size += count;
		}
		return count;
	}

	@Override
	protected void verifyChecksum() throws IOException {
		byte[] trailer = readBytes(8);
		long crc = 0, length = 0;
		for (int i = 3; i >= 0; i--) {
			// The bytes are read from 3 down to 0, so the first byte is the lowest: 01 00 00 00 is
			// 1.
			crc = crc << 8 | trailer[i] & 0xff;
			length = length << 8 | trailer[i + 4] & 0xff;
		}
		if (crc != checksum.getValue())
			throw new ProviderException(127, "The CRC-32 checksum is incorrect.");
		// The trailer holds the length modulo 2^32, so only the low 32 bits of size are compared.
		if (length != (size & 0xffffffffL))
			throw new ProviderException(127, "The GZIP data length is incorrect.");
	}
}
