package PriraTor;

/**
 * Cipher spec with 128- and 192-bit keys processed in 8-byte key blocks.
 *
 *
 */
public class AesCipherSpec extends CipherSpec {
    /**
     * Default constructor.
     */
    public AesCipherSpec() {
        // Key sizes 128 to 192 bits in 64-bit steps, so 16 or 24 key bytes.
        keySizes = new KeySizeRange[] { new KeySizeRange(128, 192, 0x40) };
        blockSize = 128;
    }

    /**
     *  Returns new initialized decryptor.
     *
     *  @param  key The cipher key.
     *  @param  iv  The cipher initial vector.
     */
    @Override
    public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CipherException {
        return new BlockDecryptor(key, iv, mode, padding);
    }

    /**
     *  Returns new initialized encryptor.
     *
     *  @param  key The cipher key.
     *  @param  iv  The cipher initial vector.
     */
    @Override
    public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CipherException {
        return new BlockEncryptor(key, iv, mode, padding);
    }

    /**
     *  Sets the cipher key.
     *
     *  @param  key The cipher key.
     */
    @Override
    public void setKey(byte[] key) throws CipherException {
        super.setKey(key);
        // Each 8-byte block of the key is adjusted in place; the third block exists only for a
        // 24-byte key.
        adjustKeyBlock(keyBytes, 0);
        adjustKeyBlock(keyBytes, 8);

        if (keyBytes.length == 24) {
            adjustKeyBlock(keyBytes, 16);
        }
    }
}
