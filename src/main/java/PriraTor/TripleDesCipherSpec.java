package PriraTor;

/**
 * Cipher spec with 128- and 192-bit keys processed in 8-byte key blocks.
 *
 *
 */
public class TripleDesCipherSpec extends SymmetricAlgorithm {
    /**
     * Default constructor.
     */
    public TripleDesCipherSpec() {
        // Key sizes 128 to 192 bits in 64-bit steps, so 16 or 24 key bytes.
        legalKeySizes = new LengthRange[] { new LengthRange(128, 192, 0x40) };
        // Block size is in bits, like the key sizes above.
        blockSize = 128;
    }

    /**
     *  Returns new initialized decryptor.
     *
     *  @param  key The cipher key.
     *  @param  iv  The cipher initial vector.
     */
    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        // Decryption is chosen by adding BlockCipherMode.DECRYPT to the mode value; the encryptor
        // passes mode unchanged.
        return new KeyedCipherMode(key, iv, mode + BlockCipherMode.DECRYPT, padding);
    }

    /**
     *  Returns new initialized encryptor.
     *
     *  @param  key The cipher key.
     *  @param  iv  The cipher initial vector.
     */
    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new KeyedCipherMode(key, iv, mode, padding);
    }

    /**
     *  Sets the cipher key.
     *
     *  @param  key The cipher key.
     */
    @Override
    public void setKey(byte[] key) throws CryptoException {
        // Stored first, so the adjustments below change the stored key itself, at offsets 0, 8 and
        // 16.
        super.setKey(key);
        // Each 8-byte block of the key is adjusted in place; the third block exists only for a
        // 24-byte key.
        adjustKeyPart(this.key, 0);
        adjustKeyPart(this.key, 8);

        if (this.key.length == 24) {
            adjustKeyPart(this.key, 16);
        }
    }
}
