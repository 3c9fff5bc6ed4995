package PriraTor;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * The buffered destination of a compressed stream.
 */
class ByteSink extends BufferedOutputStream {
	/**
	 * The buffer has BufferedOutputStream's default size.
	 */
	ByteSink(OutputStream out, CompressionOptions options) {
		super(out);
	}
}
