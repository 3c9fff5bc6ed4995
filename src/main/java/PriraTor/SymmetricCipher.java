package PriraTor;

/**
 * A cipher that encrypts and decrypts whole messages with its key and IV, giving each result as
 * a {@link CryptoTransform}.
 */
public abstract class SymmetricCipher {
	protected byte[] key;
	protected byte[] iv;

	public void setKey(byte[] key) {
		this.key = key;
	}

	/** Sets a random IV of 16 bytes. */
	public void generateIv() {
		iv = RandomBytes.generate(16);
	}

	public abstract CryptoTransform createEncryptor() throws CryptoException;

	public abstract CryptoTransform createDecryptor() throws CryptoException;

	public abstract CryptoTransform encrypt(byte[] plainText, byte[] tag) throws CryptoException;

	public abstract CryptoTransform decrypt(byte[] cipherText, byte[] tag) throws CryptoException;
}
