package PriraTor;

/**
 * A PKCS#12 shrouded key bag, an EncryptedPrivateKeyInfo (RFC 5208): SEQUENCE {
 * encryptionAlgorithm AlgorithmIdentifier, encryptedData OCTET STRING }. The algorithm is kept
 * as it was encoded.
 */
class ShroudedKeyBag extends Asn1Element {
	Asn1Element encryptionAlgorithm = new Asn1Element();
	Asn1OctetString encryptedData = new Asn1OctetString();

	ShroudedKeyBag() {
		tag = 0x30;
		// Tag 0x30 makes decode expect the AlgorithmIdentifier SEQUENCE.
		encryptionAlgorithm.tag = 0x30;
	}

	@Override
	public void encode(DerStream out) {
		encodeChildren(out, encryptionAlgorithm, encryptedData);
	}

	@Override
	protected int readContent(byte[] buf, int offset) {
		// The algorithm is decoded first and its end starts the octet string, the same order
		// encode writes them in.
		int pos = encryptionAlgorithm.decode(buf, offset);
		return finishContent(buf, encryptedData.decode(buf, pos));
	}
}
