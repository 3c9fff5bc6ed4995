package PriraTor;

/**
 * The JDK's Adler-32, whose value toBytes gives in the order of the zlib trailer.
 */
class Adler32 extends java.util.zip.Adler32 {
	/** The value, most significant byte first. */
	byte[] toBytes() {
		long value = getValue();
		// Big-endian, the order zlib stores the checksum in after the data.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
