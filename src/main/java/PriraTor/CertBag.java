package PriraTor;

/**
 * A PKCS#12 certificate bag (RFC 7292 4.2.3): SEQUENCE { certId OID, certValue [0] EXPLICIT
 * OCTET STRING }.
 */
class CertBag extends Asn1Element {
	ObjectIdentifier certId = new ObjectIdentifier();
	/**
	 * 160 is 0xA0, the constructed context tag [0].
	 */
	Asn1ExplicitTag certValue = new Asn1ExplicitTag(160);

	CertBag() {
		// 0x30 is a DER SEQUENCE.
		tag = 0x30;
		certValue.value = new Asn1OctetString();
	}

	@Override
	public void encode(DerStream out) {
		encodeChildren(out, certId, certValue);
	}

	@Override
	protected int readContent(byte[] buf, int offset) {
		int pos = certId.decode(buf, offset);
		return finishContent(buf, certValue.decodeContent(buf, pos, new Asn1OctetString()));
	}
}
