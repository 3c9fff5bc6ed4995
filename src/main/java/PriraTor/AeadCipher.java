package PriraTor;

/** 
 Base class for AEAD ciphers.
  */
public abstract class AeadCipher extends SymmetricCipher {

    /**
     * An empty array by default, so the tag length is 0 bits until associated data is set.
     */
    protected byte[] associatedData = new byte[0];

    private byte[] nonce = new byte[0];

    private int tagLength;

    protected LengthRange[] tagLengthRanges = null;

    /**
     * Sets the nonce value.
     * 
     */
    public void setNonce(byte[] nonce) {
        // Stored as a copy, so later changes to the caller's array have no effect.
        this.nonce = nonce.clone();
    }

    /**
     * Sets the associated data. The tag length is set to the length of the
     * associated data in bits.
     * 
     * @param associatedData
     *            Associated data.
     * @throws CryptoException
     *             Thrown if the resulting tag length is not valid.
     */
    public void setAssociatedData(byte[] associatedData)
            throws CryptoException {
        this.associatedData = associatedData;
        // Changes the tag length as a side effect: 16 bytes gives 128 bits. The data is assigned
        // before the check, so invalid data is kept even when this throws.
        setTagLength(this.associatedData.length * 8);
    }

    /**
     * Returns the tag length (authentication part).
     * 
     * @return Length in bits.
     */
    public int getTagLength() {
        return tagLength;
    }

    /**
     * Sets the tag length (authentication part).
     * 
     * @param tagLength
     *            Length in bits.
     * @throws CryptoException
     *             Thrown if the tag length is not valid.
     */
    public void setTagLength(int tagLength) throws CryptoException {
        // The check needs tagLengthRanges set by a subclass, otherwise it throws
        // NullPointerException.
        if(!isValidTagLength(tagLength)) {
            throw new CryptoException("Tag length is not valid.");
        }

        this.tagLength = tagLength;
    }

    /**
     * Sets the key value used for encryption and decryption.
     * 
     * @param key
     *            Key value.
     */
    @Override
    public void setKey(byte[] key) {
        // Stored as a copy, like the nonce.
        this.key = key.clone();
    }

    public abstract AeadTransform encryptInternal(byte[] plainText, byte[] associatedData,
        byte[] nonce) throws CryptoException;

    public abstract AeadTransform decryptInternal(byte[] cipherText,
        byte[] associatedData, byte[] nonce, byte[] tag) throws CryptoException;

    @Override
    public CryptoTransform createEncryptor() throws CryptoException {
        // An IV is generated only for encryption; decryption uses the IV already set.
        if(iv == null) {
            generateIv();
        }
        // The IV is passed as the plain text and the key as the associated data.
        return encryptRaw(iv, key, nonce);
    }

    @Override
    public CryptoTransform createDecryptor() throws CryptoException {
        return decryptRaw(iv, key, nonce);
    }

    @Override
    public CryptoTransform encrypt(byte[] plainText, byte[] tag) throws CryptoException {
        return encryptInternal(plainText, tag, nonce);
    }

    @Override
    public CryptoTransform decrypt(byte[] cipherText, byte[] tag) throws CryptoException {
        // The associated data is passed in the tag position and the tag in the associated-data
        // position.
        return decryptInternal(cipherText, tag, nonce, associatedData);
    }

    public AeadTransform encryptRaw(byte[] plainText, byte[] associatedData, byte[] nonce)
            throws CryptoException {
        return encryptInternal(plainText, associatedData, nonce);
    }

    public AeadTransform decryptRaw(byte[] cipherText, byte[] associatedData,
            byte[] nonce) throws CryptoException {
        return decryptInternal(cipherText, associatedData, nonce,
            this.associatedData);
    }

    /**
     * Returns the default AEAD algorithm instance.
     * 
     * @return AEAD algorithm instance.
     */
    public static AeadCipher getDefaultInstance() throws CryptoException {
        // AES-GCM is the only supported name.
        return getInstance("AES-GCM");
    }

    /**
     * Returns the AEAD algorithm instance for the specified algorithm.
     * 
     * @param algorithm
     *            Algorithm name.
     * @return AEAD algorithm instance.
     */
    public static AeadCipher getInstance(String algorithm) throws CryptoException {
        if(algorithm.equals("AES-GCM")) {
            return new AesGcmCipher();
        } else {
            throw new CryptoException("Cryptographic algorithm " + algorithm
                + " is not supported.");
        }
    }

    private boolean isValidTagLength(int tagLength) {
        for(int i = 0; i < tagLengthRanges.length; i++) {
            LengthRange range = tagLengthRanges[i];
            // Checks each length in the steps of each range: min 96, max 128, step 8 accepts 96,
            // 104, ... 128. The step must be positive or the loop never ends.
            for(int length = range.getMin(); length <= range.getMax(); length += range.getStep()) {
                if(length == tagLength) {
                    return true;
                }
            }
        }
        return false;
    }
}
