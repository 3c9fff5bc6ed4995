package PriraTor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

class GzipOutput extends BaseOutputStream {
	/**
	 * These are the two fixed identification bytes that open every gzip stream.
	 */
	private static byte[] GZIP_MAGIC = { (byte) 0x1f, (byte) 0x8b, };

	/**
	 * The last modified time written to the gzip header, in seconds.
	 */
	long modifiedTime = 0L;

	/**
	 * Comment to write in the header.
	 */
	private String comment = "";

	/**
	 * File name to write in the header.
	 */
	private String fileName = "";

	/**
	 * The checksum. Since the file length is written after the data,
	 * I need to keep track of this separately.
	 */
	private Crc32Checksum checksum = new Crc32Checksum();

	/**
	 * The number of bytes written. Since the file length is written after the
	 * data, I need to keep track of this separately.
	 */
	long bytesWritten;

	/**
	 * Sets the last modified time.
	 * @param mtime last modified time of file, in milliseconds
	 */
	void setModifiedTime(long mtime) {
		// The header stores seconds, so 1500 ms becomes 1 and anything under 1000 ms becomes 0,
		// which the header code replaces with the current time.
		this.modifiedTime = (mtime) / 1000L;
	}

	/**
	 * Sets the comment stored in the header.
	 * @param value the comment to store.
	 */
	public void setComment(String value) {
		this.comment = value;
	}

	/**
	 * Returns the comment stored in the header.
	 * @return an empty string if no comment was set.
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the file name of the gzip header.
	 * @param name the path to write in the header.
	 */
	public void setFileName(String name) {
		this.fileName = name;
	}

	/**
	 * Returns the file name stored in the header.
	 * @return the file name, or the empty string.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Creates a new output stream.
	 * @param out write compressed data to this output stream.
	 * @param algo not used.
	 * @param compression the compression options.
	 */
	GzipOutput(OutputStream out, String algo, CompressionOptions compression) {
		this.output = new ByteSink(out, compression);
		this.engine = new DeflateEngine();
		finished = false;
		bytesWritten = 0;
	}

	/**
	 * Creates a new output stream with default options.
	 * @param out write compressed data to this output stream.
	 */
	public GzipOutput(OutputStream out) {
		this(out, "", null);
	}

	/**
	 * Write the gzip header to the output stream.
	 */
	@Override
	protected void writeHeader() throws IOException {
		// magic header
		output.write(GZIP_MAGIC, 0, GZIP_MAGIC.length);

		// only one compression method is supported. This value is "deflate".
		output.write(8);

		// Bit 4 (16) marks a comment and bit 3 (8) marks a file name; both set gives 24.
		int flag = 0;
		if (comment.length() > 0)
			flag |= (1 << 4);
		if (fileName.length() > 0)
			flag |= (1 << 3);
		output.write(flag);

		// A zero time means none was set, so the current time is used in its place.
		if (modifiedTime == 0L)
			setModifiedTime((new Date()).getTime());
		// Only the low 32 bits are written. Because 0xFFFFFFFF is the int -1, widened to long, the
		// mask keeps every bit before the cast.
		writeInt((int) (modifiedTime & 0xFFFFFFFF));

		// extra gzip flags
		output.write(0);

		// operating system: 0xFF means unknown.
		output.write(0xFF);

		// The file name is written before the comment, each ending in a zero byte, in the same
		// order as their flag bits.
		if (fileName.length() > 0) {
			byte[] bytes = StringUtils2.toBytes(fileName);
			output.write(bytes, 0, bytes.length);
			output.write(0);
		}
		if (comment.length() > 0) {
			byte[] bytes = StringUtils2.toBytes(comment);
			output.write(bytes, 0, bytes.length);
			output.write(0);
		}
	}

	/*
	 * Write the specified number of bytes from the given byte array.
	 * @param src the bytes to write.
	 * @param off offset within the array.
	 * @param len the number of bytes to write.
	 */
	@Override
	public void write(byte[] src, int off, int len) throws java.io.IOException {
		super.write(src, off, len);
		// The checksum and length count the uncompressed input, as the trailer requires.
		checksum.update(src, off, len);
		bytesWritten += len;
	}

	/**
	 * Write the GZip trailer, that includes the checksum and the total
	 * number of uncompressed bytes.
	 */
	@Override
	protected void writeTrailer() throws IOException {
		// The CRC comes first, then the input length modulo 2^32; for example, 4,294,967,297 bytes
		// are written as 1.
		writeInt((int) (checksum.getValue() & 0xFFFFFFFF));
		writeInt((int) (bytesWritten & 0xFFFFFFFF));
	}

}
