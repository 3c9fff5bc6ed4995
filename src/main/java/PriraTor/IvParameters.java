package PriraTor;

/**
 * The IV of a block cipher in CBC mode, as an OCTET STRING (AES, DES, Triple DES).
 */
class IvParameters extends AlgorithmParameters {
	private final byte[] iv;

	IvParameters(byte[] iv) {
		this.iv = iv;
	}

	@Override
	protected void encodeValue(DerStream out) {
		// 4 is the DER tag of OCTET STRING; the IV bytes are its contents.
		out.write(new byte[] { 4 }, iv, 0, iv.length);
	}
}
