/*
 * Uses the JDK's AES/GCM cipher. Encryption splits the cipher's joined output into text and tag,
 * and decryption joins them again before the cipher checks the tag. Both directions go through
 * run, which builds a fresh Cipher from the inherited key on each call.
 */
package PriraTor;

import java.util.Arrays;
import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in Galois/Counter Mode (NIST SP 800-38D), with tags of 96 to 128 bits; 128 until set.
 */
class AesGcmCipher extends AeadCipher {

	AesGcmCipher() throws CryptoException {
		tagLengthRanges = new LengthRange[] { new LengthRange(96, 128, 8) };
		setTagLength(128);
	}

	@Override
	public AeadTransform encryptInternal(byte[] plainText, byte[] associatedData, byte[] nonce) throws CryptoException {
		byte[] out = run(Cipher.ENCRYPT_MODE, getTagLength(), plainText, associatedData, nonce);
		// The JDK puts the tag after the ciphertext. For example, 20 output bytes with a 128-bit
		// tag split at 4.
		int split = out.length - getTagLength() / 8;
		return new AeadTransform(Arrays.copyOf(out, split), Arrays.copyOfRange(out, split, out.length));
	}

	/** Decrypts and checks the tag; a text, tag, nonce or associated data that was changed fails. */
	@Override
	public AeadTransform decryptInternal(byte[] cipherText, byte[] associatedData, byte[] nonce, byte[] tag) throws CryptoException {
		// The tag is appended to the ciphertext because the JDK expects one joined input.
		byte[] input = Arrays.copyOf(cipherText, cipherText.length + tag.length);
		System.arraycopy(tag, 0, input, cipherText.length, tag.length);
		// The tag length comes from the tag passed in, not from getTagLength.
		return new AeadTransform(run(Cipher.DECRYPT_MODE, tag.length * 8, input, associatedData, nonce), tag);
	}

	private byte[] run(int direction, int tagBits, byte[] input, byte[] associatedData, byte[] nonce) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(direction, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagBits, nonce));
			// With null associated data, no AAD is fed.
			if (associatedData != null) {
				cipher.updateAAD(associatedData);
			}
			return cipher.doFinal(input);
		} catch (AEADBadTagException e) {
			throw new CryptoException("The authentication tag does not match.");
		} catch (Exception e) {
			throw new CryptoException(ProviderException.describe(e));
		}
	}
}
