package PriraTor;

/**
 * RSAES-OAEP-params (RFC 8017 A.2.1) with every field at its default, SHA-1, MGF1 with SHA-1
 * and an empty label: an empty SEQUENCE.
 */
class OaepParameters extends AlgorithmParameters {

	@Override
	protected void encodeValue(DerStream out) {
		// 0x30 is the SEQUENCE tag and 0 its length: DER leaves out fields at their default.
		out.write(new byte[] { 0x30, 0 });
	}
}
