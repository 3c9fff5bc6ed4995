package PriraTor;

/**
 * An EXPLICIT context tag, such as [0] (tag 160), around one element.
 */
class Asn1ExplicitTag extends Asn1Element {
	Asn1Element value;

	Asn1ExplicitTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void encode(DerStream out) {
		encodeChildren(out, value);
	}

	/** Reads the tagged element at offset into element; returns the offset after it. */
	int decodeContent(byte[] buf, int offset, Asn1Element element) {
		// value has to be set before decoding, since readContent reads into it.
		value = element;
		return decode(buf, offset);
	}

	@Override
	protected int readContent(byte[] buf, int offset) {
		// Fails when the wrapped element does not fill the tag's content.
		return finishContent(buf, value.decode(buf, offset));
	}
}
