package PriraTor;

import java.util.Arrays;

/**
 * DER (X.690) in a byte array. Written element by element, then wrapped in the tag that setTag
 * gives; read with readSequence, which returns a stream over the next element's content.
 */
class DerStream {
	byte[] data;
	/** Where the content starts; while reading, the next element. */
	int pos;
	int end;
	/** The tag of the element whose content this is, -1 for none. */
	int tag = -1;
	private int lastLength;

	DerStream() {
		// Starts with 64 bytes; setLength grows it as content is added.
		data = new byte[64];
	}

	/** Reads the elements in data from pos to end. */
	DerStream(byte[] data, int pos, int end) {
		this.data = data;
		this.pos = pos;
		this.end = end;
	}

	void setTag(int tag) {
		this.tag = tag;
	}

	byte[] tagBytes() {
		// The tag as a single byte, so only tags that fit in one identifier byte.
		return new byte[] { (byte) tag };
	}

	byte[] contentBytes() {
		// The whole buffer: the content runs from contentOffset for contentLength bytes.
		return data;
	}

	int contentOffset() {
		return pos;
	}

	int contentLength() {
		return end - pos;
	}

	/** The element with its tag and length, or only the content while no tag is set. */
	byte[] toBytes() {
		if (tag < 0) {
			return Arrays.copyOfRange(data, pos, end);
		}
		DerStream element = new DerStream();
		// The content is copied into a new stream after its tag and length.
		element.write(tagBytes(), data, pos, end - pos);
		return element.toBytes();
	}

	/** Makes the content length bytes long, cutting it or adding zeros. */
	void setLength(int length) {
		if (pos + length > data.length) {
			// Doubling keeps appends from copying the array each time.
			data = Arrays.copyOf(data, Math.max(data.length * 2, pos + length));
		}
		if (pos + length > end) {
			// Bytes past the old end may still hold content that was cut, so growing zeroes them.
			Arrays.fill(data, end, pos + length, (byte) 0);
		}
		end = pos + length;
	}

	/** Appends bytes that are already encoded. */
	void write(byte[] bytes) {
		setLength(contentLength() + bytes.length);
		// setLength has made room, and the bytes fill the last bytes.length places.
		System.arraycopy(bytes, 0, data, end - bytes.length, bytes.length);
	}

	/** Appends an element: the tag, the DER length and the content. */
	void write(byte[] tagBytes, byte[] content, int offset, int length) {
		write(tagBytes);
		// n is 0 for the short form, else the count of length bytes: 200 takes 1 (81 C8), 300
		// takes 2 (82 01 2C).
		int n = length < 0x80 ? 0 : (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
		byte[] header = new byte[n + 1];
		header[0] = (byte) (n == 0 ? length : 0x80 | n);
		// The length is written big-endian, its lowest byte last.
		for (int i = n, rest = length; i > 0; i--, rest >>>= 8) {
			header[i] = (byte) rest;
		}
		write(header);
		write(Arrays.copyOfRange(content, offset, offset + length));
	}

	/** Appends an OBJECT IDENTIFIER given in dotted form, such as "1.2.840.113549". */
	void write(String oid, int tag) {
		DerStream content = new DerStream();
		String[] arcs = oid == null ? new String[0] : oid.split("\\.");
		try {
			if (arcs.length < 2) {
				throw new NumberFormatException();
			}
			// Starts at 1 because arcs 0 and 1 are encoded together: "1.2.840" gives 42, then 840.
			for (int i = 1; i < arcs.length; i++) {
				// The first two arcs share one subidentifier.
				long arc = i == 1 ? Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]) : Long.parseLong(arcs[i]);
				if (arc < 0) {
					throw new NumberFormatException();
				}
				// Base-128 digits, high first, each but the last with 0x80 set: 840 becomes 86 48.
				int digits = 1;
				while (arc >>> (7 * digits) != 0) {
					digits++;
				}
				for (int j = digits - 1; j >= 0; j--) {
					content.write(new byte[] { (byte) (arc >>> (7 * j) & 0x7F | (j > 0 ? 0x80 : 0)) });
				}
			}
		} catch (NumberFormatException e) {
			// Too few arcs, a negative arc and text that is not a number all end here as one
			// error.
			throw new ProviderException(446, "Invalid object identifier: " + oid);
		}
		write(new byte[] { (byte) tag }, content.data, 0, content.end);
	}

	boolean isEmpty() {
		return pos >= end;
	}

	/** Reads the next element and returns a stream over its content, tagged with its tag. */
	DerStream readSequence() {
		// An element needs at least a tag byte and a length byte.
		if (end - pos < 2) {
			throw new ProviderException(446, "Error decoding: the element is cut short.");
		}
		int elementTag = data[pos] & 0xFF;
		int length = data[pos + 1] & 0xFF;
		int start = pos + 2;
		// Long form: the low bits count the length bytes that follow; 0 and more than 3 are
		// refused.
		if (length > 0x7F) {
			int n = length & 0x7F;
			if (n == 0 || n > 3 || start + n > end) {
				throw new ProviderException(446, "Error decoding: unsupported length form.");
			}
			length = 0;
			while (n-- > 0) {
				length = length << 8 | (data[start++] & 0xFF);
			}
		}
		if (length > end - start) {
			throw new ProviderException(446, "Error decoding: the length passes the end of the data.");
		}
		// The content stream shares data with this one; nothing is copied.
		DerStream content = new DerStream(data, start, start + length);
		content.tag = elementTag;
		lastLength = length;
		pos = start + length;
		return content;
	}

	/** The content length of the element readSequence returned last. */
	int currentLength() {
		return lastLength;
	}

	/** Ends the reading; what is left of the content is skipped. */
	void close() {
		pos = end;
	}
}
