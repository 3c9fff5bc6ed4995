package PriraTor;

import java.util.Arrays;

/**
 * One 16-byte part of a value that arrives in pieces: update takes bytes until the part is
 * complete.
 */
class DigestState {
	static final int SIZE = 16;
	private final byte[] state = new byte[SIZE];
	private int count;
	boolean complete;

	/** Takes bytes from offset until the part is complete or the data ends; returns the offset after them. */
	int update(byte[] data, int offset) {
		// Takes no more than the part lacks: with 10 bytes held and 20 given, 6 are taken.
		int n = Math.min(SIZE - count, data.length - offset);
		System.arraycopy(data, offset, state, count, n);
		count += n;
		complete = count == SIZE;
		return offset + n;
	}

	void writeTo(DerStream out) {
		// Only the bytes taken so far, so an incomplete part writes short.
		out.write(Arrays.copyOf(state, count));
	}
}
