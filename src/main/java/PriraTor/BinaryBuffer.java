package PriraTor;

import java.io.ByteArrayOutputStream;

/**
 * Writes ints and bytes in big-endian order, or reads them back from a byte array.
 */
class BinaryBuffer {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Reading and writing are apart: what is written is never read back.
	 */
	private final byte[] in;
	private int position = 0;

	BinaryBuffer() {
		this(new byte[0]);
	}

	BinaryBuffer(byte[] data) {
		this.in = data;
	}

	void writeInt(int value) {
		// Example: 258 is written 00 00 01 02.
		for(int shift = 24; shift >= 0; shift -= 8)
			out.write(value >>> shift);
	}

	void writeByte(byte value) {
		out.write(value);
	}

	byte[] toByteArray() {
		return out.toByteArray();
	}

	int readInt() {
		int value = 0;
		for(int i = 0; i < 4; i++)
			value = (value << 8) | (readByte() & 0xFF);
		return value;
	}

	/** The next byte, signed; reading past the end throws ArrayIndexOutOfBoundsException. */
	byte readByte() {
		return in[position++];
	}
}
