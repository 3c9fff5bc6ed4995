package PriraTor;

import java.util.Arrays;

/**
 * A byte array that grows as bytes are appended.
 */
class ByteBuffer {
	private byte[] data = new byte[16];
	private int count;

	static boolean areEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	int length() {
		return count;
	}

	void appendByte(byte b) {
		appendBytes(new byte[] { b });
	}

	void appendBytes(byte[] bytes) {
		if (count + bytes.length > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, count + bytes.length));
		}
		System.arraycopy(bytes, 0, data, count, bytes.length);
		count += bytes.length;
	}

	byte[] toByteArray() {
		return Arrays.copyOf(data, count);
	}
}
