package PriraTor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * String and byte-array helpers of the library classes.
 */
final class StringUtils2 {

	private StringUtils2() {
	}

	/** Equal strings, or both null. */
	static boolean areEqual(String a, String b) {
		return Objects.equals(a, b);
	}

	static byte[] copyRange(byte[] data, int offset, int length) {
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	static byte[] copyOf(byte[] data) {
		return data.clone();
	}

	/** The string's characters as bytes, one byte each. */
	static byte[] decodeString(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}
}
