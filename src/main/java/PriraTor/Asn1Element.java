package PriraTor;

import java.util.Arrays;

/**
 * An ASN.1 element in DER: its tag and content octets. It is read from a stream, or at an offset
 * of a buffer, after which a subclass reads its content in {@link #decode()} or
 * {@link #readContent(byte[], int)}. Tag 0 takes whatever element comes.
 */
class Asn1Element {
	int tag;
	byte[] contents = new byte[0];
	int contentLength;
	/** Whether the last decode found an element of this tag. */
	boolean valid;
	private int end;

	public void encode(DerStream out) throws ProviderException {
		out.write(new byte[] { (byte) tag }, contents, 0, contentLength);
	}

	/** Writes the children, in order, as the content of an element with this tag. */
	protected void encodeChildren(DerStream out, Asn1Element... children) {
		DerStream content = new DerStream();
		for (Asn1Element child : children) {
			child.encode(content);
		}
		content.setTag(tag);
		out.write(content.toBytes());
	}

	/** Reads the stream's next element if it has this tag; valid tells whether it had. */
	public void decode(DerStream in) throws ProviderException {
		// An empty stream or another tag leaves the fields as they were with valid false; tag 0
		// takes any element.
		valid = !in.isEmpty() && (tag == 0 || peekTag(in.data, in.pos) == tag);
		if (valid) {
			DerStream content = in.readSequence();
			// With tag 0 this records the tag that was actually read.
			tag = content.tag;
			contentLength = content.contentLength();
			// A copy, so later changes to the buffer do not reach contents.
			contents = Arrays.copyOfRange(content.data, content.pos, content.end);
			end = content.end;
			// Runs after the fields are set, so readContent and decode() can use contents and end.
			readContent(content.data, content.pos);
		}
	}

	/** Reads the element at offset; returns the offset after it, or offset when another tag is there. */
	public int decode(byte[] buf, int offset) {
		DerStream in = new DerStream(buf, offset, buf.length);
		decode(in);
		// in.pos is unmoved when the element was not there, which gives offset back.
		return in.pos;
	}

	/** Reads the content, which starts at offset, and returns where it ends. */
	protected int readContent(byte[] buf, int offset) {
		decode();
		// decode() works on the copy in contents, so the content is taken to end at end.
		return finishContent(buf, end);
	}

	/** Reads {@link #contents}. */
	protected void decode() {
	}

	/** Checks that the content was read up to its end, and returns pos. */
	protected int finishContent(byte[] buf, int pos) {
		if (pos != end) {
			throw new ProviderException(446, "Error decoding: the element has " + (end - pos) + " bytes left.");
		}
		return pos;
	}

	protected int peekTag(byte[] buf, int pos) {
		// Masked so tags above 0x7F compare as positive ints, e.g. 0xA0 as 160.
		return buf[pos] & 0xFF;
	}

	/** Checks that a stream from readSequence is the content of an element of this tag. */
	protected void checkHeader(DerStream content) {
		if (content.tag != tag) {
			throw new ProviderException(446, "Error decoding: tag " + content.tag + " where " + tag + " was expected.");
		}
	}

	protected void checkNoTrailing(DerStream content) {
		if (!content.isEmpty()) {
			throw new ProviderException(446, "Error decoding: data after the last element.");
		}
	}

	void setConstructed(boolean constructed) {
		// 0x20 is the constructed bit of the tag octet, e.g. 0x10 becomes 0x30.
		tag = constructed ? tag | 0x20 : tag & ~0x20;
	}

	void setLength(int length) {
		contentLength = length;
	}

	void setTag(int tag) {
		this.tag = tag;
	}
}
