/*
 * Compresses or decompresses byte data in DEFLATE, ZLIB or GZIP format and hands each result to a
 * CodecListener. The caller stores input with setInput. finishOutput pushes that input through a
 * lazily built encoder into an in-memory buffer and emits the buffer as encoded bytes. decode
 * first strips a format-specific header with a filter, then appends the rest to a growable input
 * stream and reads decoded chunks from a lazily built reader. The encoder, reader and filter are
 * created once from mode and reused on later calls, so state carries across calls. compress and
 * decompress wrap the two paths and also record every emitted byte into a digest that getDigest
 * returns.
 */
package PriraTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodecStream extends ControlBase {

	public static int MODE_DEFLATE = 0;
	public static int MODE_ZLIB = 1;
	public static int MODE_GZIP = 2;

	/**
	 * Read only when the encoder, reader or filter is first built, so a change after first use
	 * does not affect the objects already created.
	 */
	public int mode = MODE_DEFLATE;
	
	/**
	 * Bytes from setInput, waiting for the next finishOutput or decode; both set it back to null
	 * once they have consumed it.
	 */
	private byte[] pending = null;
	private CodecListener sink = null;

	private ByteArrayOutputStream buffer = null;
	private OutputStream encoder = null;
	private GrowableInputStream inputBuffer = null;
	private BaseInputStream reader = null;
	
	/**
	 * True only inside compress or decompress, so emitted bytes reach the digest only during those
	 * calls.
	 */
	private boolean digesting = false;
	private ByteBuffer digest = new ByteBuffer();
	private HeaderFilter filter;

	/**
	 * Passed to the writer when it is created; a change after the encoder exists is not applied.
	 */
	private int level = 4;
	
	private boolean headerless = false;

	public CodecStream(Object listener, Object owner) {
        super(owner);
		if(listener instanceof CodecListener) {
			this.sink = (CodecListener)listener;
		}
	}
	
	public void setMode(int value) {
		this.mode = value;
	}

	/**
	 * Any mode value other than the three constants yields null. For ZLIB the stream is told its
	 * header has not been read yet, and every stream gets the headerless flag.
	 */
	private BaseInputStream createReader(InputStream is) {
		try {
			
		BaseInputStream stream = null;

		if(mode == MODE_GZIP) {
			stream = new GzipReadStream(is);
		} else if(mode == MODE_ZLIB) {
			stream = new ZlibInputStream(is, false);
			((ZlibInputStream)stream).setHeaderRead(false);
		} else if(mode == MODE_DEFLATE) {
			stream = new BaseInputStream(is);
		}
		if(stream!=null) {
			stream.setHeaderless(this.headerless);
		}

		return stream;
			
		} catch(IOException ex) {
			throw new ProviderException(ex, 0, ProviderException.describe(ex));
		}
	}
	
	/**
	 * Builds the encoder around os with the headerless flag and compression level; any mode value
	 * other than the three constants yields null.
	 */
	private OutputStream createWriter(OutputStream os) {
		
		BaseOutputStream stream = null;

		if(mode == MODE_GZIP) {
			stream = new GzipOutput(os);
		} else if(mode == MODE_ZLIB) {
			stream = new DeflateWriteStream(os);
		} else if(mode == MODE_DEFLATE) {
			stream = new BaseOutputStream(os);
		}

		if(stream!=null) {
			stream.setHeaderless(this.headerless);
			stream.setLevel(this.level);
		}

		return stream;
		
	}
	
	/**
	 * With complete false, the encoder stays open and only the bytes it has already pushed into
	 * the buffer are emitted; the buffer is then reset so the next call emits only newer output.
	 * With complete true, closing the encoder writes its trailing data first, and the encoder and
	 * buffer are dropped so the next call starts a new stream.
	 */
	public void finishOutput(boolean complete) throws ProviderException {

		try{
		
		if(encoder == null) {
			if(buffer == null) {
				buffer = new ByteArrayOutputStream();
			}
			encoder = createWriter(buffer);
		}

		if(pending != null && pending.length > 0) {
			encoder.write(pending, 0, pending.length);
			pending = null;
		}
		
		if(complete) {
			encoder.flush();
			encoder.close();
			encoder = null;
		}
		emit(buffer.toByteArray());
		
		if(complete) {
			buffer = null;
		} else {
			buffer.reset();
		}
		
		} catch(IOException ex) {
			throw new ProviderException(ex, 0, ProviderException.describe(ex));
		}

	}
	
	/**
	 * The input stream and reader persist between calls, so each call appends the latest pending
	 * bytes and emits whatever can now be decoded. Partial data is held for a later call.
	 */
	public void decode() throws ProviderException {
		try{
			
			if(inputBuffer == null) {
				inputBuffer = new GrowableInputStream(new byte[0]);
			}
			
			if(filter == null)
			{
				if(MODE_GZIP == mode)
					filter = new GzipHeaderFilter();
				else if(MODE_ZLIB == mode)
					filter = new NullOutputStage();
				else
					filter = new HeaderFilter();
			}
			
			// While the header is incomplete, all pending bytes go to the filter. Only the bytes
			// after the point where the header ends (passed onward) are appended as compressed
			// data. If the header still needs more, the input is consumed and nothing is decoded
			// yet.
			if(!filter.isComplete())
			{
				int passed = filter.consume(pending, 0, pending.length);
				if(!filter.isComplete())
				{
					pending = null;
					return;
				}
				else
					inputBuffer.appendBytes(pending, passed, pending.length - passed);
				
				pending = null;
			}
			
			if(pending != null && pending.length > 0) {
				inputBuffer.appendBytes(pending, 0, pending.length);
				pending = null;
			}
			
			if(reader == null) {
				reader = createReader(inputBuffer);
				reader.setIncremental(true);
				reader.setLeaveOpen(true);
			}
			
			// Decoded output is emitted in chunks of at most 1,048,576 bytes; for example, 2.5 MiB
			// of output arrives as several onDecoded calls.
			byte[] block = new byte[1024*1024];
			while(reader.available() > 0) {
				int bytesRead = reader.read(block, 0, block.length);
				if(bytesRead <= 0) {
					break;
				}
				emitRange(block, 0, bytesRead);
			}

			// Drops the bytes the reader has already consumed, so the buffer does not keep growing
			// across calls.
			inputBuffer.compact();

		} catch(IOException ex) {
			throw new ProviderException(ex, 0, ProviderException.describe(ex));
		}
	}
	
	public void setInput(byte[] data) {
		pending = data;
	}
	
	private void emit(byte[] input) {
		if(input != null && input.length > 0) {
			if(digesting) {
				digest.append(input);
			}
			if(sink != null) {
				sink.onEncoded(input);
			}
		}
	}

	/**
	 * Copies the slice because decode reuses the same block for every read; without the copy the
	 * listener would see its data overwritten.
	 */
	private void emitRange(byte[] input, int offs, int length) {
		if(input != null && input.length > 0 && length>0) {
			byte[] output = new byte[length];
			System.arraycopy(input, offs, output, 0, length);
			if(digesting) {
				digest.append(output);
			}
			if(sink != null) {
				sink.onDecoded(output);
			}
		}
	}

	public byte[] getDigest() {
		return digest.toArray();
	}

	/**
	 * Clears the digest first, so getDigest afterwards returns only the bytes emitted by this
	 * call. The finally block turns capture off even when finishOutput throws.
	 */
	public void compress() {
		try{
			digesting = true;
			digest.clear();
			finishOutput(true);
		
		} finally {
			digesting = false;
		}
	}
	
	public void decompress() {
		try {
			digesting = true;
			digest.clear();
			decode();
		} finally {
			digesting = false;
		}
	}

}
