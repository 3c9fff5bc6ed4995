package PriraTor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest by its JCA name, such as "SHA384", that may start with data already digested.
 */
public class DigestBase {
	private final MessageDigest digest;

	public DigestBase(String algorithm, byte[] initialData) throws CryptoException {
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("Hash algorithm " + algorithm + " is not supported.");
		}
		if (initialData != null) {
			// The initial data comes before any later input.
			digest.update(initialData);
		}
	}

	/** Digests the data after what was given before, and starts again. */
	public byte[] computeHash(byte[] data) {
		// digest resets the digest, so the initial data counts only for the first call.
		return digest.digest(data);
	}
}
