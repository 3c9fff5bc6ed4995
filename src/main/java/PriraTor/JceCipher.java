/*
 * Wraps a named javax.crypto Cipher as CipherTransform objects for encryption or decryption. Each
 * createEncryptor or createDecryptor call builds and initializes a fresh Cipher from the key, the
 * IV and the inherited block mode. The returned transform feeds data through that one Cipher:
 * update for the middle data, then doFinal for the end, so each transform serves one message.
 * Provider errors from every step come out as CryptoException.
 */
package PriraTor;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A cipher of the Java Cryptography Architecture by name: a block cipher ("AES", "DES", "RC2")
 * in ECB or CBC mode with PKCS#5 padding, or the stream cipher "ARCFOUR". RC2's effective key
 * bits are its key's length.
 */
class JceCipher extends SymmetricAlgorithm {
	private final String algorithm;

	JceCipher(String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return createTransform(Cipher.ENCRYPT_MODE, key, iv);
	}

	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return createTransform(Cipher.DECRYPT_MODE, key, iv);
	}

	private CipherTransform createTransform(int direction, byte[] key, byte[] iv) throws CryptoException {
		boolean streamCipher = algorithm.equals("ARCFOUR");
		try {
			// The transformation is the bare name for ARCFOUR, otherwise a string such as
			// "AES/CBC/PKCS5Padding"; any mode other than ECB is requested as CBC.
			Cipher cipher = Cipher.getInstance(streamCipher ? algorithm
					: algorithm + (mode == BlockCipherMode.ECB ? "/ECB" : "/CBC") + "/PKCS5Padding");
			SecretKeySpec secretKey = new SecretKeySpec(key, algorithm);
			// ECB and the stream cipher take no IV, so iv goes unused in those cases.
			if (streamCipher || mode == BlockCipherMode.ECB) {
				cipher.init(direction, secretKey);
			} else {
				// RC2's effective key bits come from the key length: a 16-byte key gives 128.
				cipher.init(direction, secretKey, algorithm.equals("RC2")
						? new RC2ParameterSpec(key.length * 8, iv) : new IvParameterSpec(iv));
			}
			return new CipherTransform() {
				@Override
				public int blockSize() {
					// Cipher.getBlockSize is 0 for a stream cipher, so ARCFOUR reports a block
					// size of 1.
					return Math.max(1, cipher.getBlockSize());
				}

				@Override
				public int processBlocks(byte[] in, int inOff, int len, byte[] out, int outOff) throws CryptoException {
					try {
						// Returns the number of bytes written to out; a block cipher may hold back
						// a partial block until doFinal.
						return cipher.update(in, inOff, len, out, outOff);
					} catch (GeneralSecurityException e) {
						throw new CryptoException(ProviderException.describe(e));
					}
				}

				@Override
				public byte[] doFinal(byte[] in, int off, int len) throws CryptoException {
					try {
						// Encryption adds the PKCS#5 padding here and decryption checks and strips
						// it, so bad padding fails at this step as a CryptoException.
						return cipher.doFinal(in, off, len);
					} catch (GeneralSecurityException e) {
						throw new CryptoException(ProviderException.describe(e));
					}
				}
			};
		} catch (GeneralSecurityException e) {
			throw new CryptoException(ProviderException.describe(e));
		}
	}
}
