package PriraTor;

import java.io.ByteArrayOutputStream;

/**
 * The project's growable byte accumulator.
 */
public class ByteBuffer extends ByteArrayOutputStream {
	public void append(byte[] bytes) {
		write(bytes, 0, bytes.length);
	}

	public byte[] toArray() {
		return toByteArray();
	}

	public void clear() {
		reset();
	}
}
