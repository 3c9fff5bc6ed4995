package PriraTor;

/**
 * Input and output of a deflate engine. The engine copies input into window, where pos is the next
 * byte to encode and end the end of the data; state is 0 while running, 1 when asked to finish,
 * 2 once finished and 3 when asked to flush. The encoded bits wait in pending.
 */
abstract class DeflaterBase {
	byte[] window;
	int pos;
	int end;
	byte[] input;
	int inputOffset;
	int inputEnd;
	int state;
	long totalIn;
	OutputBits pending;

	/** The engine reads the bytes when deflate is called, so they must stay until it has taken them. */
	void setInput(byte[] buf, int off, int len) {
		// The array is kept, not copied, so the caller must not reuse it before needsInput is
		// true.
		input = buf;
		inputOffset = off;
		inputEnd = off + len;
		// totalIn counts the bytes given, not the bytes encoded so far.
		totalIn += len;
	}

	boolean needsInput() {
		return inputOffset >= inputEnd;
	}

	/** Encodes what is left as the last block. */
	void finish() {
		state = 1;
	}

	public void reset() {
		pos = 0;
		end = 0;
		input = null;
		inputOffset = 0;
		inputEnd = 0;
		state = 0;
		totalIn = 0L;
		// A new OutputBits drops any output not yet copied out.
		pending = new OutputBits();
	}

	/** Copies up to len bytes of pending output into buffer; returns the count. */
	int copyOutput(byte[] buffer, int off, int len) {
		return pending.take(buffer, off, len);
	}

	/** Encodes what it can and copies up to len bytes of output into buffer; returns the count. */
	public abstract int deflate(byte[] buffer, int off, int len) throws ProviderException;
}
