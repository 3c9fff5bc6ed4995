package PriraTor;

import java.util.Arrays;

/**
 * Byte-array, digest and cipher helpers of the library classes.
 */
final class ByteUtils {

	private ByteUtils() {
	}

	/** The bytes after any leading zero bytes. */
	static byte[] stripLeadingZeros(byte[] data) {
		// An empty or all-zero input gives an empty array.
		int i = 0;
		while (i < data.length && data[i] == 0) {
			i++;
		}
		return Arrays.copyOfRange(data, i, data.length);
	}

	/** A digest by its JCA name, such as "SHA384". */
	static DigestBase createDigest(String name) throws CryptoException {
		return new DigestBase(name, null);
	}

	/** The content cipher of a name: "3des", "des", "rc2", "rc4" or "aes". */
	static SymmetricAlgorithm getEngine(String name) throws CryptoException {
		// Names match exactly and in lower case: "3des" gives CipherEngine, and the others give a
		// JceCipher under their JCA name.
		switch (name) {
		case "3des":
			return new CipherEngine();
		case "des":
			return new JceCipher("DES");
		case "rc2":
			return new JceCipher("RC2");
		case "rc4":
			return new JceCipher("ARCFOUR");
		case "aes":
			return new JceCipher("AES");
		default:
			throw new CryptoException("Cipher " + name + " is not supported.");
		}
	}

	/** Sets the chaining mode, one of BlockCipherMode's. */
	static void initEngine(SymmetricAlgorithm engine, int mode) {
		// The value is stored unchecked.
		engine.mode = mode;
	}
}
