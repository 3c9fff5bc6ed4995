package PriraTor;

import java.util.Vector;

/**
 * The fields of a CMS EnvelopedData (RFC 5652 6.1) before its encrypted content.
 */
class EnvelopedContent {
	Asn1Integer version = new Asn1Integer();
	/**
	 * EnvelopedData encodes these in Vector order inside one SET.
	 */
	Vector<RecipientInfo> recipientInfos = new Vector<>();
	EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();

	static class EncryptedContentInfo {
		ObjectIdentifier contentType = new ObjectIdentifier();
		AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();
	}
}
