package PriraTor;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding (RFC 8017 7.2.1, 9.2) through the JDK: block type 2 with random
 * non-zero padding to encrypt, block type 1 with 0xFF padding to sign.
 */
final class LegacyRsa {

	private LegacyRsa() {
	}

	static byte[] encrypt(byte[] data, byte[] modulus, byte[] exponent, boolean sign) {
		try {
			// Signum 1 reads the bytes as unsigned big-endian, so a leading byte of 0x80 or more
			// stays positive.
			BigInteger n = new BigInteger(1, modulus);
			BigInteger e = new BigInteger(1, exponent);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// The JDK pads with block type 1 for a private key and block type 2 for a public one.
			cipher.init(Cipher.ENCRYPT_MODE, sign ? factory.generatePrivate(new RSAPrivateKeySpec(n, e))
					: factory.generatePublic(new RSAPublicKeySpec(n, e)));
			// The data must be at most the modulus length less 11 bytes. Longer data throws a
			// GeneralSecurityException, which becomes ProviderException 220.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new ProviderException(e, 220, ProviderException.describe(e));
		}
	}
}
