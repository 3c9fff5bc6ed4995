package PriraTor;

import java.io.IOException;

/**
 * Takes the header of a compressed stream off the front of its data, which may come over several
 * calls. State 2 means the header is complete; the base has no header, so it starts complete.
 */
class HeaderFilter {
	private int state = 2;

	void setState(int value) {
		state = value;
	}

	boolean isComplete() {
		return state == 2;
	}

	/**
	 * Writes the bytes one at a time while the header is incomplete; returns the index just past the
	 * bytes taken.
	 */
	int consume(byte[] buf, int off, int len) throws IOException {
		int end = off + len;
		// One byte per call, so the loop stops at the byte that completes the header and the rest
		// of the buffer is left for the caller.
		while (!isComplete() && off < end)
			write(buf, off++, 1);
		return off;
	}

	/** Takes bytes of the header; the base has none to take. */
	public void write(byte[] buf, int offset, int len) throws IOException {
	}
}
