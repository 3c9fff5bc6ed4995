/*
 * Encrypts bytes under an RSA public key; init must run before encrypt, which uses the stored key.
 * Provider failures become a CryptoException with the described cause.
 */
package PriraTor;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;

/**
 * RSA encryption with a public key: OAEP padding (SHA-1, MGF1) or PKCS#1 v1.5.
 */
class RsaOaepCipher {
	private PublicKey key;

	void init(RsaKeyParameters parameters) throws CryptoException {
		try {
			// Signum 1 reads each byte array as a positive number, so a leading byte of 0x80 or
			// more never turns the modulus or exponent negative.
			key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
					new BigInteger(1, parameters.modulus), new BigInteger(1, parameters.exponent)));
		} catch (GeneralSecurityException e) {
			throw new CryptoException(ProviderException.describe(e));
		}
	}

	byte[] encrypt(byte[] data, boolean oaep) throws CryptoException {
		try {
			// A new Cipher is made on each call, so calls share no cipher state.
			Cipher cipher = Cipher.getInstance(oaep ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(ProviderException.describe(e));
		}
	}
}
