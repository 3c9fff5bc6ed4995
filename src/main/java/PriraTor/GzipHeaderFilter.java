package PriraTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Takes a gzip member header (RFC 1952): ten fixed bytes, then the extra field, file name, comment
 * and header CRC that its flags announce.
 */
class GzipHeaderFilter extends HeaderFilter {
	private final ByteArrayOutputStream header = new ByteArrayOutputStream();

	GzipHeaderFilter() {
		setState(0);
	}

	@Override
	public void write(byte[] buf, int offset, int len) throws IOException {
		header.write(buf, offset, len);
		byte[] h = header.toByteArray();
		// Each byte is checked as soon as it arrives: the magic 1f 8b, then method 8, which is
		// deflate.
		if ((h[0] & 0xff) != 0x1f || h.length > 1 && (h[1] & 0xff) != 0x8b || h.length > 2 && h[2] != 8)
			throw new IOException("The GZIP header is invalid.");
		// The state changes only once the whole header, with its optional fields, has arrived.
		if (h.length >= 10 && h.length == length(h))
			setState(2);
	}

	/** The header's length as far as h shows it; more than h.length while a field is still open. */
	private static int length(byte[] h) {
		int flags = h[3];
		int p = 10;
		if ((flags & 4) != 0)
			p += p + 2 > h.length ? 2 : 2 + (h[p] & 0xff | (h[p + 1] & 0xff) << 8);
		// The file name (8), then the comment (16), each ending with a zero byte.
		for (int flag = 8; flag <= 16; flag <<= 1) {
			if ((flags & flag) != 0) {
				while (p < h.length && h[p] != 0)
					p++;
				p++;
			}
		}
		// The header CRC adds two bytes.
		return (flags & 2) != 0 ? p + 2 : p;
	}
}
