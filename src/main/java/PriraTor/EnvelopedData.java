package PriraTor;

/**
 * A CMS ContentInfo holding EnvelopedData (RFC 5652). It is encoded in BER with indefinite
 * lengths, so that the encrypted content can follow as a stream of OCTET STRING pieces.
 */
class EnvelopedData {
	/**
	 * A 0x80 length byte opens an indefinite length, closed by two zero octets.
	 */
	private static final byte[] OPEN_SEQUENCE = { 0x30, (byte) 0x80 };
	private static final byte[] OPEN_TAG0 = { (byte) 0xA0, (byte) 0x80 };

	ObjectIdentifier contentType = new ObjectIdentifier();
	Content content = new Content();

	static class Content {
		EnvelopedContent value;
	}

	/** Everything but the encrypted content's pieces, which go at the returned length. */
	ContentInfo encode() {
		// content.value must be set before encoding.
		EnvelopedContent enveloped = content.value;
		DerStream recipients = new DerStream();
		for (RecipientInfo recipient : enveloped.recipientInfos) {
			recipient.encode(recipients);
		}
		// 0x31 is the SET tag.
		recipients.setTag(0x31);
		DerStream out = new DerStream();
		out.write(OPEN_SEQUENCE);
		contentType.encode(out);
		out.write(OPEN_TAG0);
		out.write(OPEN_SEQUENCE);
		enveloped.version.encode(out);
		out.write(recipients.toBytes());
		out.write(OPEN_SEQUENCE);
		enveloped.encryptedContentInfo.contentType.encode(out);
		enveloped.encryptedContentInfo.contentEncryptionAlgorithm.encode(out);
		// The encryptedContent of EncryptedContentInfo, left open for the pieces.
		out.write(OPEN_TAG0);
		ContentInfo info = new ContentInfo();
		// Read before the end-of-contents octets, so it marks where the pieces belong.
		info.length = out.contentLength();
		// The end-of-contents octets of the five open elements.
		out.write(new byte[10]);
		info.data = out.toBytes();
		return info;
	}
}
