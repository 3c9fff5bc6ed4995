package PriraTor;

/**
 * New arrays of cryptographically strong random bytes.
 */
final class RandomBytes {

	private RandomBytes() {
	}

	/**
	 * Returns n new bytes, from a new SecureRandomSource on each call.
	 */
	static byte[] generate(int n) {
		byte[] bytes = new byte[n];
		new SecureRandomSource().fill(bytes);
		return bytes;
	}
}
