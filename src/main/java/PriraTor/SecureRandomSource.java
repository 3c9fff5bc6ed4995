package PriraTor;

import java.security.SecureRandom;

/**
 * Fills arrays with cryptographically strong random bytes.
 */
class SecureRandomSource {
	private final SecureRandom random = new SecureRandom();

	void fill(byte[] bytes) {
		// Overwrites every byte of the array; an empty array stays as it is.
		random.nextBytes(bytes);
	}
}
