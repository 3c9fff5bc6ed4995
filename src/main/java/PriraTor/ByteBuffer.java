/*
 * Grows a byte array through ByteArrayOutputStream, with shorter names for its whole-array write,
 * copy-out and reset.
 */
package PriraTor;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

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

	/**
	 * Compares contents; two nulls are equal.
	 */
	public static boolean areEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
