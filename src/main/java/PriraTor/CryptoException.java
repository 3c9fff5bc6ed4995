package PriraTor;

/**
 * Checked error of the cipher, digest and key classes: a bad key size, padding or tag, or an
 * algorithm that is not supported.
 */
public class CryptoException extends Exception {

	public CryptoException(String message) {
		// Holds only a message; no cause is kept.
		super(message);
	}
}
