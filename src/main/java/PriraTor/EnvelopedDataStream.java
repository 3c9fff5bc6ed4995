/*
 * Produces an enveloped-data message as an input stream, encrypting the source data as it is read.
 * The constructor draws a random content key and IV, wraps the key with RSA for each recipient
 * certificate, and encodes the whole envelope. It then keeps the encoded bytes before and after
 * the encrypted content as a prefix and a suffix. Reads go through fillBuffer, which emits the
 * prefix, then the encrypted source in chunks each wrapped as an OCTET STRING, then the final
 * padded block, then the suffix.
 */
package PriraTor;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Stream to assist in the encryption of large data streams.
 */
public class EnvelopedDataStream extends InputStream {
    /**
     * Bulk encryptor created at the end of the constructor; only fillBuffer calls processBlocks
     * and doFinal on it.
     */
    private CipherTransform m_cipher = null;
    private InputStream m_source = null;
    /**
     * Bytes handed out by read: m_pos is the next index and m_limit the end of the valid part, so
     * m_pos >= m_limit means fillBuffer must run.
     */
    private byte[] m_buffer = null;
    /**
     * Plaintext held back between chunks, namely the trailing partial or whole block that is not
     * yet encrypted; doFinal receives it when the source ends.
     */
    private byte[] m_remainder = new byte[0];
    private int m_pos = 0;
    private int m_limit = 0;
    /**
     * Encoded envelope bytes that go before and after the content octets; both are set once in the
     * constructor.
     */
    private byte[] m_prefix = null;
    private byte[] m_suffix = null;
    /**
     * Output phase: 0 means the prefix comes next, 1 means the source is being encrypted, 2 means
     * the suffix comes next, and 3 means finished, so fillBuffer leaves m_limit at 0 and reads
     * report end of stream.
     */
    private int m_evpState = 0;
    /**
     * When non-empty, its bytes go ahead of the source data as the first plaintext to encrypt.
     */
    private String m_secret = "";

    /**
     *  Constructor for the internal Enveloped Data stream.  Accepts the source
     * stream and the certificates of the recipients.
     */
    EnvelopedDataStream(InputStream in, String secret,
        byte[][] pubkey, int numKeys, String cipher, int cipherSizeBits,
        boolean useOAEPPadding, boolean rsaEnabled) {
        m_source = in;
        m_secret = secret;

        // Every certificate is parsed and checked before any key work, so a null, empty or DSA
        // certificate throws before any random bytes are drawn.
        CertificateHolder[] certs = new CertificateHolder[numKeys];
        RsaPublicKey[] rsaKey = new RsaPublicKey[numKeys];

        for (int i = 0; i < numKeys; i++) {
            if ((pubkey[i] == null) || (pubkey[i].length == 0)) {
                throw new ProviderException(202,
                    "Certificate " + (i + 1) + " was null.");
            }

            certs[i] = new CertificateHolder();
            certs[i].parse(pubkey[i]);

            // This algorithm identifier is rejected with the DSA error. Every other key is cast to
            // RsaPublicKey, and the cast throws ClassCastException if the key object is of another
            // type.
            if (certs[i].certificate.publicKeyInfo.algorithm.algorithm.value.equalsIgnoreCase(
                        "1.2.840.10040.4.1")) {
                throw new ProviderException(199,
                    "The encryption certificate is a DSA certificate and " +
                    "cannot be used for encryption. Please specify an RSA " +
                    "certificate.");
            }

            rsaKey[i] = (RsaPublicKey) certs[i].certificate.publicKeyInfo.publicKey;
        }

        // The IV is 16 bytes for identifiers under 2.16.840.1.101.3.4.1, which are routed to the
        // aes engine below, and 8 bytes for all others.
        byte[] iv = new byte[(cipher.startsWith("2.16.840.1.101.3.4.1")
                                 ? 16 : 8)];
        byte[][] encryptedKey = new byte[numKeys][];

        // For the identifiers mapped to 3des, des and rc4 below, the key size is fixed here and
        // the cipherSizeBits argument is ignored. Other ciphers use the caller's size; for
        // example, 128 gives a 16-byte key.
        if (cipher.equals("1.2.840.113549.3.7")) {
            cipherSizeBits = 192;
        } else if (cipher.equals("1.3.14.3.2.7")) {
            cipherSizeBits = 64;
        } else if (cipher.equals("1.2.840.113549.3.4")) {
            cipherSizeBits = 128;
        }

        // A size such as 100 bits fails here because it does not divide into whole bytes.
        if ((cipherSizeBits % 8) != 0) {
            throw new ProviderException(194,
                "Illegal encryption key size.");
        }

        byte[] key = new byte[cipherSizeBits / 8];

        // The IV and content key are drawn fresh for each stream, so two streams over the same
        // data differ.
        SecureRandomSource ranGen = new SecureRandomSource();
        ranGen.fill(iv);
        ranGen.fill(key);

        // RsaOaepCipher is used when OAEP is requested or when rsaEnabled is false, and the OAEP
        // flag is passed to its encrypt call. LegacyRsa is used only when OAEP is off and RSA is
        // enabled.
        if (useOAEPPadding || !rsaEnabled) {
            for (int i = 0; i < numKeys; i++) {
                RsaOaepCipher rsaCipher = new RsaOaepCipher();
                RsaKeyParameters p = new RsaKeyParameters();
                p.modulus = rsaKey[i].modulus.value;
                p.exponent = rsaKey[i].exponent.value;

                try {
                    rsaCipher.init(p);
                    encryptedKey[i] = rsaCipher.encrypt(key, useOAEPPadding);
                } catch (CryptoException ce) {
                    throw new ProviderException(ce, 220,
                        "Unable to encrypt data");
                }
            }
        } else {
            for (int i = 0; i < numKeys; i++) {
                encryptedKey[i] = LegacyRsa.encrypt(key,
                        rsaKey[i].modulus.value, rsaKey[i].exponent.value,
                        false);
            }
        }

        // Builds the envelope tree: one RecipientInfo per certificate, identified by issuer and
        // serial number, plus the content encryption algorithm and its parameters.
        EnvelopedData envData = new EnvelopedData();
        envData.contentType.value = "1.2.840.113549.1.7.3";

        // Build the encrypted content portion of the packet
        EnvelopedContent ec = new EnvelopedContent();
        ec.version.intValue = 0;

        for (int i = 0; i < numKeys; i++) {
            RecipientInfo ri = new RecipientInfo();
            ri.encryptedKey.value = encryptedKey[i];
            ri.version.intValue = 0;
            ri.recipientId.issuer = certs[i].certificate.issuer;
            ri.recipientId.serialNumber = certs[i].certificate.serialNumber;
            // The key-encryption identifier and its parameters depend on useOAEPPadding alone,
            // whatever rsaEnabled is.
            ri.keyEncryptionAlgorithm.algorithm.value = useOAEPPadding
                ? "1.2.840.113549.1.1.7" : "1.2.840.113549.1.1.1";
            ri.keyEncryptionAlgorithm.parameters = useOAEPPadding ? new OaepParameters() : new NullParameters();
            ri.version.intValue = 0;
            ec.recipientInfos.add(ri);
        }

        ec.encryptedContentInfo.contentType.value = "1.2.840.113549.1.7.1";
        ec.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.value = cipher;

        AlgorithmParameters cipherParams = null;

        // This identifier, mapped to rc2 below, carries the IV plus the effective key bits in
        // CbcParameters; every other cipher carries only the IV.
        if (cipher.equals("1.2.840.113549.3.2")) {
            cipherParams = new CbcParameters();
            ((CbcParameters) cipherParams).iv.value = iv;
            ((CbcParameters) cipherParams).setEffectiveKeyBits(cipherSizeBits);
        } else {
            cipherParams = new IvParameters(iv);
        }

        // For the identifier mapped to rc4, the parameters built above are not attached; instead,
        // setNull(false) is called on the existing parameters element.
        if (cipher.equals("1.2.840.113549.3.4")) {
            ec.encryptedContentInfo.contentEncryptionAlgorithm.parameters.setNull(false);
        } else {
            ec.encryptedContentInfo.contentEncryptionAlgorithm.parameters = cipherParams;
        }

        envData.content.value = ec;

        // Encode the EnvelopedData packet and split it into the parts that
        // come before and after the encrypted content.
        ContentInfo ci = envData.encode();

        // ci.length marks where the encrypted content belongs. For example, with 300 encoded bytes
        // and a length of 250, the prefix is bytes 0 to 249 and the suffix is the last 50.
        m_prefix = StringUtils2.copyRange(ci.data, 0, ci.length);
        m_suffix = StringUtils2.copyRange(ci.data, ci.length,
                ci.data.length - ci.length);

        SymmetricAlgorithm bulkCipher = null;

        try {
            if (cipher.equals("1.2.840.113549.3.7")) {
                bulkCipher = ByteUtils.getEngine("3des");
            } else if (cipher.equals("1.2.840.113549.3.2")) {
                bulkCipher = ByteUtils.getEngine("rc2");
            } else if (cipher.equals("1.3.14.3.2.7")) {
                bulkCipher = ByteUtils.getEngine("des");
            } else if (cipher.equals("1.2.840.113549.3.4")) {
                bulkCipher = ByteUtils.getEngine("rc4");
            } else if (cipher.startsWith("2.16.840.1.101.3.4.1")) {
                bulkCipher = ByteUtils.getEngine("aes");
            } else {
                // An unlisted identifier is rejected only here, after the envelope has already
                // been encoded with it.
                throw new ProviderException(194,
                    "Unsupported encryption algorithm \"" + cipher + "\".");
            }

            // Every engine, rc4 included, is set to BlockCipherMode.CBC before the encryptor is
            // created with the random key and IV.
            ByteUtils.initEngine(bulkCipher, BlockCipherMode.CBC);
            m_cipher = bulkCipher.createEncryptor(key, iv);
        } catch (CryptoException ce) {
            throw new ProviderException(220,
                "Unable to encrypt data");
        }
    }

    @Override
    public int read() throws IOException {
        // Refills only once the buffer is spent; a refill that yields no bytes, as in state 3,
        // ends the stream.
        if (m_pos >= m_limit) {
            fillBuffer();

            if (m_limit <= 0) {
                return -1;
            }
        }

        // Masks the byte to 0–255 so that a byte such as 0xFF is not returned as -1.
        return m_buffer[m_pos++] & 0xFF;
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int realRead = 0;

        // Keeps refilling until len bytes are copied or the phases run out, so a single call can
        // span the prefix, several chunks and the suffix.
        while (realRead < len) {
            if (m_pos >= m_limit) {
                fillBuffer();
            }

            if (m_limit <= 0) {
                break;
            }

            int copyLen = Math.min(len - realRead, m_limit - m_pos);
            System.arraycopy(m_buffer, m_pos, buf, off + realRead, copyLen);
            realRead += copyLen;
            m_pos += copyLen;
        }

        // Returns -1 only when nothing was copied for a positive len; a len of 0 returns 0.
        return (realRead == 0 && len > 0) ? -1 : realRead;
    }

    @Override
    public int available() throws IOException {
        // Counts only the unread buffered bytes and the source's own estimate; bytes from later
        // phases are not included.
        int available = (m_limit - m_pos) + m_source.available();
        return (available > 0) ? available : 0;
    }

    @Override
    public void close() throws IOException {
        m_source.close();
    }

    // assumes that the buffer has been consumed
    private void fillBuffer() throws IOException {
        // The window is reset first, so state 3, which has no case, leaves m_limit at 0, and the
        // readers treat that as end of stream.
        m_pos = 0;
        m_limit = 0;

        switch (m_evpState) {
        case 0:
            // Phase 0 emits the envelope prefix and, if a secret is set, queues its bytes as the
            // first plaintext.
            m_buffer = StringUtils2.copyOf(m_prefix);
            m_limit = m_buffer.length;
            m_evpState = 1;

            if (m_secret.length() > 0) {
                m_remainder = StringUtils2.toBytes(m_secret);
            }

            break;

        case 1:
            // Fills at most 64 KiB in total, with the held-back remainder bytes first and the new
            // source bytes after them.
            byte[] cc = new byte[65536];
            System.arraycopy(m_remainder, 0, cc, 0, m_remainder.length);
            m_limit = m_source.read(cc, m_remainder.length,
                    cc.length - m_remainder.length);

            // A source read returning 0 or -1 takes the finishing branch; a positive count is
            // encrypted.
            if (m_limit > 0) {
                m_limit += m_remainder.length;

                // Holds back the trailing partial block, or a whole block when the total is
                // block-aligned, for the next chunk or for doFinal. For example, with 16-byte
                // blocks, 100 bytes gives rem 4 and 96 bytes are encrypted now; 96 bytes gives rem
                // 16 and 80 bytes are encrypted now.
                int rem = m_limit % m_cipher.blockSize();

                rem = (rem == 0) ? m_cipher.blockSize() : rem;
                m_limit -= rem;
                m_remainder = StringUtils2.copyRange(cc, m_limit, rem);

                byte[] mb = new byte[m_limit];

                try {
                    // processBlocks returns how many bytes it produced, and that count replaces
                    // m_limit.
                    m_limit = m_cipher.processBlocks(cc, 0, m_limit, mb, 0);
                } catch (Exception e) {
                    throw new ProviderException(220,
                        "Unknown crypto error: " +
                        ProviderException.describe(e));
                }

                // Six spare bytes cover the OCTET STRING header: one tag byte, one length-form
                // byte and up to four length bytes.
                m_buffer = new byte[m_limit + 6];

                int p = encodeLength(m_buffer, m_limit);
                System.arraycopy(mb, 0, m_buffer, p, m_limit);
                m_limit += p;
            } else {
                try {
                    // The source is exhausted: the held-back bytes go through doFinal, are wrapped
                    // as one last OCTET STRING, and the state moves to the suffix phase.
                    byte[] fb = m_cipher.doFinal(m_remainder, 0, m_remainder.length);
                    m_buffer = new byte[fb.length + 6];

                    int p = encodeLength(m_buffer, fb.length);
                    System.arraycopy(fb, 0, m_buffer, p, fb.length);
                    m_limit = p + fb.length;
                    m_evpState = 2;
                } catch (Exception e) {
                    throw new ProviderException(192,
                        "Could not decode message.");
                }
            }

            break;

        case 2:
            // Phase 2 emits the bytes that close the envelope; after it, state 3 yields nothing
            // more.
            m_buffer = StringUtils2.copyOf(m_suffix);
            m_limit = m_buffer.length;
            m_evpState = 3;

            break;
        }
    }

    // Writes an OCTET STRING header with a DER length; returns the header size.
    private static int encodeLength(byte[] buf, int len) {
        int p = 0;
        buf[p++] = 0x04;

        // Short form is used below 128; for example, a length of 100 gives the header bytes 04 64.
        if (len < 128) {
            buf[p++] = (byte) len;
        } else {
            // Long form: byteCount is the index of the highest non-zero byte plus one. For
            // example, 1000 (0x03E8) gives the header bytes 04 82 03 E8.
            int byteCount = 0;

            for (int i = 0; i < 4; i++) {
                if ((len >>> (8 * i)) != 0) {
                    byteCount = i + 1;
                }
            }

            buf[p++] = (byte) (byteCount | 0x80);

            for (int i = byteCount; i > 0; i--) {
                // Emits the length most significant byte first; the shift works out as 8*i-8
                // because * binds tighter than -.
                buf[p++] = (byte) ((len >>> (8 * i) - 8) & 0xFF);
            }
        }

        return p;
    }
}
