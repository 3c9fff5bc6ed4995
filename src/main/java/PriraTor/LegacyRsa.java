package PriraTor;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * RSA with PKCS#1 v1.5 padding (RFC 8017 7.2.1, 9.2) by BigInteger arithmetic: block type 2 with
 * random non-zero padding to encrypt, block type 1 with 0xFF padding to sign.
 */
final class LegacyRsa {

	private LegacyRsa() {
	}

	static byte[] encrypt(byte[] data, byte[] modulus, byte[] exponent, boolean sign) {
		BigInteger n = new BigInteger(1, modulus);
		int k = (n.bitLength() + 7) / 8;
		if (data.length > k - 11) {
			throw new ProviderException(220, "The data is too long for the RSA key.");
		}
		// 00 | block type | padding | 00 | data
		byte[] block = new byte[k];
		block[1] = (byte) (sign ? 1 : 2);
		SecureRandomSource random = new SecureRandomSource();
		byte[] draw = new byte[1];
		for (int i = 2; i < k - data.length - 1; i++) {
			while (block[i] == 0) {
				random.fill(draw);
				block[i] = sign ? (byte) 0xFF : draw[0];
			}
		}
		System.arraycopy(data, 0, block, k - data.length, data.length);
		byte[] result = new BigInteger(1, block).modPow(new BigInteger(1, exponent), n).toByteArray();
		byte[] out = new byte[k];
		int length = Math.min(k, result.length);
		System.arraycopy(result, result.length - length, out, k - length, length);
		return out;
	}
}
