package PriraTor;

/**
 * SHA-384 message digest.
 */
public class Sha384Digest extends DigestBase {

	public Sha384Digest() throws CryptoException {
		// Starts with no initial data.
		this(null);
	}
	
	/**
     * @param data  Initial data to digest.
     */ 
	public Sha384Digest(byte[] data) throws CryptoException {
		super("SHA384", data);
	}
}
