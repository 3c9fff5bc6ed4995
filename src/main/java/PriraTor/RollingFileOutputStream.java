package PriraTor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** 
 Output stream that moves on to a new file when the maximum size is reached.
 <br>
 The '?' characters in the file name are replaced by the zero-padded file index, for example data?.xml.
 */
class RollingFileOutputStream extends OutputStream {

	OutputStream stream = null;
	private boolean overwrite = false;
	private String fileName = "";
	private long maxSize = 0;
	private long bytesWritten = 0;
	private int fileIndex = 0;

	public RollingFileOutputStream(String fileName, long maxsize,
			boolean overwrite) throws ProviderException {
		// Without a '?' after the first character there is no next file name, so the file does
		// not roll.
		this.maxSize = fileName.indexOf("?") > 0 ? maxsize : 0;
		this.fileName = fileName;
		this.overwrite = overwrite;

		openNextFile(fileName);
	}

	private void openNextFile(String fileName) throws ProviderException {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException ex) {
			throw new ProviderException(304, "Error closing file \"" + fileName
					+ "\".");
		}

		bytesWritten = 0;

		// Numbering only happens when rolling is on and a '?' comes after the first character; a
		// leading '?' is left as is.
		if (maxSize > 0 && fileName.indexOf("?") > 0) {
			int i = fileName.indexOf("?");
			int digits = 0;
			// A run of '?' sets the width: "data??.xml" with index 3 gives "data03.xml". Larger
			// indexes grow past the width.
			while (i < fileName.length() && fileName.charAt(i) == '?') {
				digits++;
				i++;
			}
			String fnum = fileIndex + "";
			while (digits > fnum.length())
				fnum = "0" + fnum;
			// Only the first run of '?' is replaced; the original pattern in the field is kept for
			// the next file.
			fileName = fileName.substring(0, fileName.indexOf("?")) + fnum
					+ fileName.substring(fileName.indexOf("?") + digits);
			fileIndex++;
		}

		File f = new File(fileName);
		boolean fileExists = f.exists();
		// Every rolled file is checked, so a later file can fail after earlier ones were written.
		if (!overwrite && fileExists) {
			throw new ProviderException(8, "File \"" + fileName
					+ "\" exists and Overwrite is set to false.");
		}

		try {
			stream = new BufferedOutputStream(new FileOutputStream(fileName));
		} catch (IOException e) {
			throw new ProviderException(3, "Cannot create file \"" + fileName
					+ "\".");

		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Check for errors
		if (b == null) {
			throw new NullPointerException();
		}
		// (off + len) < 0 catches int overflow in the sum.
		if (off < 0 || off > b.length || len < 0 || (off + len) > b.length
				|| (off + len) < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return;
		}
		// Write the bytes, opening the next file whenever the current one is full
		while (len > 0) {
			int nWrite = len;
			if (maxSize > 0)
				nWrite = (int) (Math.min(len, maxSize - bytesWritten));
			stream.write(b, off, nWrite);
			off += nWrite;
			len -= nWrite;
			bytesWritten += nWrite;
			// Rolls over right after a file fills, so an empty next file may be opened even when
			// no more data follows.
			if ((maxSize > 0) && (bytesWritten >= maxSize))
				openNextFile(fileName);
		}
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void write(int b) throws ProviderException {
		// Open the next file if the current one is full
		if (maxSize > 0 && bytesWritten >= maxSize) {
			openNextFile(fileName);
		}

		try {
			// Write the byte
			stream.write(b);
		} catch (IOException e) {
			throw new ProviderException(3, "Cannot create file \"" + fileName
					+ "\".");
		}
		bytesWritten++;
	}

	public int getFileIndex() {
		return fileIndex;
	}

}
