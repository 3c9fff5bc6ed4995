package PriraTor;

import java.util.Vector;

/**
 * A SEQUENCE OF or SET OF: it reads each child with the element that createChild gives; the
 * subclass writes them. When optional, it is written only while present.
 */
abstract class ContainerElement extends Asn1Element {
	Vector<Asn1Element> children = new Vector<>();
	private boolean present;

	protected abstract Asn1Element createChild();

	@Override
	protected int readContent(byte[] buf, int offset) {
		// A fresh list, so decoding again keeps none of the earlier children.
		children = new Vector<>();
		int pos = offset;
		while (pos < offset + contentLength) {
			Asn1Element child = createChild();
			int next = child.decode(buf, pos);
			// A child that reads no bytes would loop forever, so its tag is an error.
			if (next == pos) {
				throw new ProviderException(446, "Error decoding: unexpected tag " + peekTag(buf, pos) + ".");
			}
			children.add(child);
			pos = next;
		}
		return finishContent(buf, pos);
	}

	boolean isPresent() {
		return present;
	}

	void setPresent(boolean present) {
		this.present = present;
	}
}
