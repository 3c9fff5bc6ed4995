package PriraTor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

/**
 * Byte helpers: text as ISO-8859-1 bytes, one byte a character, and array copies.
 */
public class StringUtils2 {
	public static byte[] toBytes(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String fromBytes(byte[] bytes, int offset, int length) {
		return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
	}

	public static byte[] copyOf(byte[] bytes) {
		return bytes == null ? null : bytes.clone();
	}

	/** Equal strings, or both null. */
	public static boolean areEqual(String a, String b) {
		return Objects.equals(a, b);
	}

	public static byte[] copyRange(byte[] bytes, int offset, int length) {
		return Arrays.copyOfRange(bytes, offset, offset + length);
	}
}
