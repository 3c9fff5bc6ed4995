package PriraTor;

/**
 * An RSA public key (RFC 8017 A.1.1): SEQUENCE { modulus INTEGER, publicExponent INTEGER }, the
 * integers kept as their content bytes.
 */
class RsaPublicKey extends Asn1Element {
	Asn1OctetString modulus = new Asn1OctetString();
	Asn1OctetString exponent = new Asn1OctetString();

	RsaPublicKey() {
		tag = 0x30;
		modulus.tag = 2;
		exponent.tag = 2;
	}

	@Override
	protected int readContent(byte[] buf, int offset) {
		// The modulus is decoded first and its end offset starts the exponent, the order the
		// SEQUENCE holds them in.
		return finishContent(buf, exponent.decode(buf, modulus.decode(buf, offset)));
	}
}
