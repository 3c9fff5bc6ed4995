package PriraTor;

/**
 * A KeyTransRecipientInfo (RFC 5652 6.2.1): SEQUENCE { version, rid IssuerAndSerialNumber,
 * keyEncryptionAlgorithm, encryptedKey OCTET STRING }.
 */
class RecipientInfo extends Asn1Element {
	Asn1Integer version = new Asn1Integer();
	IssuerAndSerialNumber recipientId = new IssuerAndSerialNumber();
	AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier();
	Asn1OctetString encryptedKey = new Asn1OctetString();

	RecipientInfo() {
		// 0x30 is the DER tag of a SEQUENCE; the fields below are its children.
		tag = 0x30;
	}

	@Override
	public void encode(DerStream out) {
		// The children go in SEQUENCE order; reordering them changes the encoding.
		encodeChildren(out, version, recipientId, keyEncryptionAlgorithm, encryptedKey);
	}

	/** A certificate's issuer name and serial number, as encoded in the certificate. */
	static class IssuerAndSerialNumber extends Asn1Element {
		Asn1Element issuer = new Asn1Element();
		Asn1Element serialNumber = new Asn1Element();

		IssuerAndSerialNumber() {
			tag = 0x30;
		}

		@Override
		public void encode(DerStream out) {
			// Issuer first, then serial number.
			encodeChildren(out, issuer, serialNumber);
		}
	}
}
