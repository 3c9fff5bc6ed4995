package PriraTor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses what is written to it with the deflate engine into output; the base writes raw
 * deflate data (RFC 1951), and subclasses add a format's header and trailer, which a headerless
 * stream leaves out. Closing finishes the data and closes output.
 */
class BaseOutputStream extends OutputStream {
	protected ByteSink output;
	protected DeflateEngine engine;
	protected boolean finished;

	private boolean headerless;
	private boolean started;
	private final byte[] chunk = new byte[4096];

	BaseOutputStream() {
	}

	public BaseOutputStream(OutputStream out) {
		this.output = new ByteSink(out, null);
		this.engine = new DeflateEngine();
	}

	public void setHeaderless(boolean value) {
		headerless = value;
	}

	/** From 1, fastest, to 6, smallest. */
	public void setLevel(int level) {
		engine.setLevel(level);
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] src, int off, int len) throws IOException {
		// The header goes out before the first data, even for an empty write.
		start();
		engine.setInput(src, off, len);
		drain();
	}

	@Override
	public void flush() throws IOException {
		output.flush();
	}

	@Override
	public void close() throws IOException {
		// A second close does nothing.
		if (finished)
			return;
		// Writes the header of a stream that got no data.
		start();
		engine.finish();
		drain();
		if (!headerless)
			writeTrailer();
		finished = true;
		// Closed after the trailer, so the last bytes reach the stream.
		output.close();
	}

	/** Writes value least significant byte first. */
	protected void writeInt(int value) throws IOException {
		// Example: 0x01020304 is written 04 03 02 01.
		for (int shift = 0; shift < 32; shift += 8)
			output.write(value >>> shift);
	}

	protected void writeHeader() throws IOException {
	}

	protected void writeTrailer() throws IOException {
	}

	private void start() throws IOException {
		if (!started) {
			started = true;
			if (!headerless)
				writeHeader();
		}
	}

	/** Passes the engine's output on until it has taken all its input and has nothing left. */
	private void drain() throws IOException {
		int count;
		// Loops while there is output, or input not yet taken; a pass with count 0 writes nothing.
		while ((count = engine.deflate(chunk, 0, chunk.length)) > 0 || !engine.needsInput())
			output.write(chunk, 0, count);
	}
}
