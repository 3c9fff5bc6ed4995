package PriraTor;

import java.util.Arrays;

/**
 * A saved state: a format number followed by the data, which subclasses fill and read.
 */
class StateRecord {
	private int format = 0;
	private byte[] data = new byte[0];

	protected void setFormat(int format) {
		this.format = format;
	}

	protected void setData(byte[] data) {
		this.data = data;
	}

	protected byte[] getData() {
		return data;
	}

	/** The format as four big-endian bytes, then the data. */
	public byte[] toBytes() {
		BinaryBuffer out = new BinaryBuffer();
		out.writeInt(format);
		for(byte b : data)
			out.writeByte(b);
		return out.toByteArray();
	}

	public void fromBytes(byte[] bytes) {
		format = new BinaryBuffer(bytes).readInt();
		data = Arrays.copyOfRange(bytes, 4, bytes.length);
	}
}
