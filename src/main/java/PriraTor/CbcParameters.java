package PriraTor;

import java.security.GeneralSecurityException;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * The RC2-CBC parameters (RFC 8018 B.2.3): SEQUENCE { rc2ParameterVersion INTEGER, iv OCTET
 * STRING }, the version standing for the effective key bits.
 */
class CbcParameters extends AlgorithmParameters {
	Asn1OctetString iv = new Asn1OctetString();
	private int effectiveKeyBits;

	void setEffectiveKeyBits(int bits) {
		effectiveKeyBits = bits;
	}

	@Override
	protected void encodeValue(DerStream out) {
		try {
			// The JCA RC2 parameters turn the effective key bits into the version and encode the
			// whole SEQUENCE.
			java.security.AlgorithmParameters parameters = java.security.AlgorithmParameters.getInstance("RC2");
			parameters.init(new RC2ParameterSpec(effectiveKeyBits, iv.value));
			out.write(parameters.getEncoded());
		} catch (GeneralSecurityException | java.io.IOException e) {
			// This is unchecked, since encodeValue declares no exception; the code is 194.
			throw new ProviderException(e, 194, "Illegal RC2 parameters: " + ProviderException.describe(e));
		}
	}
}
