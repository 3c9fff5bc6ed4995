package PriraTor;

/**
 * An OCTET STRING, or with another tag any element whose content is kept as bytes.
 */
class Asn1OctetString extends Asn1Element {
	byte[] value = new byte[0];

	Asn1OctetString() {
		tag = 4;
	}

	@Override
	public void encode(DerStream out) {
		out.write(new byte[] { (byte) tag }, value, 0, value.length);
	}

	@Override
	protected void decode() {
		// Shares the array copied into contents.
		value = contents;
	}
}
