package PriraTor;

/**
 * The fixed literal/length Huffman code of deflate (RFC 1951, 3.2.6): symbol i, 0 to 287, has the
 * code codeAt(i), one byte 0 or 1 a bit, most significant bit first.
 */
class CodeTable {
	private static final byte[][] CODES = new byte[288][];

	static {
		for (int i = 0; i < CODES.length; i++) {
			// Symbols 0-143 have 8 bits from 0x30, 144-255 have 9 bits from 0x190, 256-279 have 7
			// bits from 0, and 280-287 have 8 bits from 0xC0.
			int length = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
			int code = i < 144 ? 0x30 + i : i < 256 ? 0x190 + i - 144 : i < 280 ? i - 256 : 0xc0 + i - 280;
			CODES[i] = new byte[length];
			for (int b = 0; b < length; b++)
				CODES[i][b] = (byte) (code >> length - 1 - b & 1);
		}
	}

	static int size() {
		return CODES.length;
	}

	static byte[] codeAt(int i) {
		return CODES[i];
	}

	static char charAt(int i) {
		return (char) i;
	}
}
