package PriraTor;

import java.util.Arrays;

/**
 * Deflate output: bits are packed least significant first, and whole bytes wait to be taken.
 */
class OutputBits {
	private byte[] bytes = new byte[1024];
	private int start;
	private int count;
	private int bitBuffer;
	private int bitCount;

	/** Appends the low n bits of value. */
	void writeBits(int value, int n) {
		// value must have no bits set above the low n, and n must be at most 24, or bits collide
		// or are lost past 32.
		bitBuffer |= value << bitCount;
		bitCount += n;
		while (bitCount >= 8) {
			if (count == bytes.length)
				bytes = Arrays.copyOf(bytes, bytes.length * 2);
			bytes[count++] = (byte) bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
	}

	/** True when no whole byte waits; a partial byte stays until flush. */
	boolean isEmpty() {
		return start == count;
	}

	/** Pads the partial byte with zero bits, so that it can be taken. */
	void flush() {
		if (bitCount > 0)
			writeBits(0, 8 - bitCount);
	}

	int take(byte[] buffer, int off, int len) {
		int n = Math.min(len, count - start);
		System.arraycopy(bytes, start, buffer, off, n);
		start += n;
		if (start == count)
			start = count = 0;
		return n;
	}
}
