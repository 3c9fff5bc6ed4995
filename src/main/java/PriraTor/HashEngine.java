package PriraTor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A hash component. The algorithm is set by code: 0 SHA-1, 1 SHA-224, 2 SHA-256, 3 SHA-384,
 * 4 SHA-512. Data is hashed as update gives it; the final update finishes the hash and starts the
 * next one.
 */
class HashEngine extends ControlBase {
	private static final String[] ALGORITHMS = { "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512" };
	private MessageDigest digest;
	private byte[] hash;

	HashEngine(Object listener, Object owner) {
		super(owner);
		setAlgorithm(0);
	}

	/** A keyed hash (HMAC) needs a key, which no caller gives: the engine makes plain hashes. */
	void setKeyed(boolean keyed) {
	}

	void setAlgorithm(int code) {
		try {
			// A code outside 0 to 4 throws ArrayIndexOutOfBoundsException.
			digest = MessageDigest.getInstance(ALGORITHMS[code]);
		} catch (NoSuchAlgorithmException e) {
			throw new ProviderException(e, 602, ProviderException.describe(e));
		}
	}

	void update(byte[] data, boolean isFinal) {
		digest.update(data);
		if (isFinal) {
			// digest() also resets the digest, so the next update starts a new hash.
			hash = digest.digest();
		}
	}

	/** The last finished hash. */
	byte[] getHash() {
		// This is null until the first final update.
		return hash;
	}
}
