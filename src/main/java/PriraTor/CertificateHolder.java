package PriraTor;

/**
 * An X.509 certificate (RFC 5280), read for its serial number, issuer and public key.
 */
class CertificateHolder {
	private static final String RSA_ENCRYPTION = "1.2.840.113549.1.1.1";

	Certificate certificate = new Certificate();

	static class Certificate {
		Asn1Element serialNumber = new Asn1Element();
		Asn1Element issuer = new Asn1Element();
		PublicKeyInfo publicKeyInfo = new PublicKeyInfo();
	}

	static class PublicKeyInfo {
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier();
		/** An RsaPublicKey for an RSA key, else the key as it was encoded. */
		Asn1Element publicKey = new Asn1Element();
	}

	/** Reads a DER certificate; a malformed one throws ProviderException. */
	void parse(byte[] der) {
		DerStream tbs = new DerStream(der, 0, der.length).readSequence().readSequence();
		// The optional [0] version is skipped when present.
		if (!tbs.isEmpty() && (tbs.data[tbs.pos] & 0xFF) == 0xA0) {
			tbs.readSequence();
		}
		certificate.serialNumber.decode(tbs);
		// This skips the signature algorithm.
		tbs.readSequence();
		certificate.issuer.decode(tbs);
		// These skip the validity and the subject.
		tbs.readSequence();
		tbs.readSequence();
		DerStream keyInfo = tbs.readSequence();
		certificate.publicKeyInfo.algorithm.decode(keyInfo);
		// A BIT STRING: the count of unused bits, then the key.
		DerStream bits = keyInfo.readSequence();
		// Keys of any other algorithm stay a plain Asn1Element.
		if (RSA_ENCRYPTION.equals(certificate.publicKeyInfo.algorithm.algorithm.value)) {
			certificate.publicKeyInfo.publicKey = new RsaPublicKey();
		}
		// The + 1 skips the unused-bits byte.
		certificate.publicKeyInfo.publicKey.decode(new DerStream(bits.data, bits.pos + 1, bits.end));
	}
}
