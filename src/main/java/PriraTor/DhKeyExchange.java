/*
 * Holds Diffie-Hellman state as BigIntegers: a prime, a generator, a private key, two public
 * values and a cached shared secret. A caller first sets the group, either with useStandardGroup
 * or with setPrime and setGenerator. It then sets or generates a private key, which also computes
 * the local public value, passes the peer's bytes to setPublicValue, and finally reads
 * getSharedSecret. The two nested subclasses, made by createInitiator and createResponder, decide
 * which field stores which public value.
 */
package PriraTor;

import java.math.BigInteger;

abstract class DhKeyExchange {

    /**
     * Parsed in base 16 as the prime by useStandardGroup(true), which pairs it with a keyBits of
     * 512.
     */
    public static final String smallPrimeHex = "ADFD5C434D5AD94D0A7A5C58678D02AE6B1FE7887373951C5AD5C061B28B673E9B61883E77E148D214F2ACB0F753FDE39B33419D82B073F3E7A04D341A269C5B";
    /**
     * Parsed in base 16 as the prime by useStandardGroup(false), which pairs it with primeBits.
     */
    public static final String primeHex = "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF";
    public static final int primeBits = 2048;
    protected BigInteger prime = null;
    protected BigInteger generator = null;
    protected BigInteger privateKey = null;
    protected BigInteger sharedSecret = null;
    protected BigInteger localPublic = null;
    protected BigInteger remotePublic = null;
    protected BigInteger publicValue = null;
    /**
     * Bit length used by generatePrivateKey. It is set only by setPrime or useStandardGroup, so it
     * stays zero until one of them runs.
     */
    private int keyBits;

    public byte[] getGenerator() {
        return generator.toByteArray();
    }

    public void setGenerator(byte[] value) {
        generator = new BigInteger(value);
    }

    public byte[] getPrime() {
        return prime.toByteArray();
    }

    public void setPrime(byte[] value) {
        // The bit count comes from the byte count, so a 256-byte prime gives 2048, and leading
        // zero bytes still count. The prime bytes are read as unsigned.
        keyBits = value.length * 8;
        prime = new BigInteger(1, value);
    }

    public void generatePrivateKey() {
        generatePrivateKeyOfBits(this.keyBits);
    }

    public void generatePrivateKeyOfBits(int bits) {
        // The key gets bits / 8 random bytes, so 2048 bits gives 256 bytes and 100 bits gives 12,
        // dropping bits that do not fill a whole byte.
        setPrivateKey(new BigInteger(RandomBytes.generate(bits / 8)));
    }

    public void setPrivateKey(BigInteger privateKey) {
        this.privateKey = privateKey;
        // Generator and prime must already be set. The result, generator^key mod prime, goes to
        // the subclass, which picks the field that stores it.
        setLocalPublic(generator.modPow(this.privateKey, prime));
    }

    public void setPublicValue(byte[] value) {
        // Peer bytes are read as unsigned, then the subclass decides which field keeps them.
        setRemotePublic(new BigInteger(1, value));
    }

    public void useStandardGroup(boolean smallPrime) {
        // Both standard groups use generator 2.
        generator = new BigInteger("2", 10);

        if (smallPrime) {
            prime = new BigInteger(DhKeyExchange.smallPrimeHex, 16);
            keyBits = 512;
        }
        else {
            prime = new BigInteger(DhKeyExchange.primeHex, 16);
            keyBits = primeBits;
        }

        // A private key, and with it a local public value, is made as soon as the group is chosen:
        // 64 bytes for the small prime, 256 bytes otherwise.
        generatePrivateKey();
    }

    public byte[] getSharedSecret() {
        // Computed on the first request and then cached; later changes to the keys or the peer
        // value do not reset it.
        if (sharedSecret == null) {
            computeSharedSecret();
        }

        return sharedSecret.toByteArray();
    }

    public abstract byte[] getLocalPublicBytes();

    public abstract void setLocalPublic(BigInteger value);

    public abstract void setRemotePublic(BigInteger value);

    public abstract void computeSharedSecret();

    public int getKeyBits() {
        return keyBits;
    }

    public static DhKeyExchange createInitiator() {
        return new DhInitiator();
    }

    public static DhKeyExchange createResponder() {
        return new DhResponder();
    }

    /**
     * Keeps its own public value in remotePublic and the peer's value in localPublic.
     * getLocalPublicBytes and computeSharedSecret read those same fields, so the outputs line up
     * with the initiator's.
     */
    static class DhResponder extends DhKeyExchange {

        @Override
        public byte[] getLocalPublicBytes() {
            return remotePublic.toByteArray();
        }

        @Override
        public void setLocalPublic(BigInteger value) {
            remotePublic = value;
        }

        @Override
        public void setRemotePublic(BigInteger value) {
            localPublic = value;
        }

        @Override
        public void computeSharedSecret() {
            // Raises the peer value, held in localPublic here, to the private key mod prime.
            sharedSecret = localPublic.modPow(this.privateKey, prime);
        }

    }

    static class DhInitiator extends DhKeyExchange {

        @Override
        public byte[] getLocalPublicBytes() {
            return this.localPublic.toByteArray();
        }

        @Override
        public void setLocalPublic(BigInteger value) {
            this.localPublic = value;
        }

        @Override
        public void setRemotePublic(BigInteger value) {
            this.remotePublic = value;
        }

        @Override
        public void computeSharedSecret() {
            // Raises the peer value to the private key mod prime; both sides arrive at the same
            // number.
            sharedSecret = remotePublic.modPow(this.privateKey, prime);
        }
    }
}
