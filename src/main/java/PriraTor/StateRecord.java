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
		byte[] bytes = new byte[4 + data.length];
		for(int i = 0; i < 4; i++)
			bytes[i] = (byte)(format >>> (24 - 8 * i));
		System.arraycopy(data, 0, bytes, 4, data.length);
		return bytes;
	}

	public void fromBytes(byte[] bytes) {
		format = 0;
		for(int i = 0; i < 4; i++)
			format = (format << 8) | (bytes[i] & 0xFF);
		data = Arrays.copyOfRange(bytes, 4, bytes.length);
	}
}
