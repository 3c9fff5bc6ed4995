package PriraTor;

/**
 * An RSA public key as the unsigned big-endian bytes of its modulus and exponent.
 */
class RsaKeyParameters {
	/**
	 * Both arrays are read as unsigned magnitudes, so no sign byte is needed.
	 */
	byte[] modulus;
	byte[] exponent;
}
