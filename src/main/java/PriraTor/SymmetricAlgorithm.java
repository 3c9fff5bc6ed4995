package PriraTor;

/**
 * A symmetric algorithm: its legal key sizes, the key, and the chaining mode and padding that
 * its transforms use.
 */
public abstract class SymmetricAlgorithm {
	protected LengthRange[] legalKeySizes;
	protected int keySize;
	protected int blockSize;
	protected int mode = BlockCipherMode.CBC;
	protected int padding = BlockCipherMode.PKCS7;
	protected byte[] key;

	public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	/** Takes a copy of the key, which must have one of the legal sizes. */
	public void setKey(byte[] key) throws CryptoException {
		int bits = key.length * 8;
		for (LengthRange range : legalKeySizes) {
			for (int size = range.getMin(); size <= range.getMax(); size += range.getStep()) {
				if (size == bits) {
					this.key = key.clone();
					this.keySize = bits;
					return;
				}
			}
		}
		throw new CryptoException("Invalid key size: " + bits + " bits.");
	}

	/** Gives each of the 8 bytes at offset odd parity in its lowest bit, as DES keys have. */
	protected void adjustKeyPart(byte[] key, int offset) {
		for (int i = offset; i < offset + 8; i++) {
			int b = key[i] & 0xFE;
			key[i] = (byte) (Integer.bitCount(b) % 2 == 0 ? b | 1 : b);
		}
	}
}
