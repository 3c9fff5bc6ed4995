/*
 * Round-trips a fixed 200,000-byte sample between the JDK's zip classes and the project's codecs.
 * ZlibInputStream, CodecStream, DeflateEngine and GzipOutput each either read what the JDK wrote
 * or write what the JDK reads back. codecDecompress feeds CodecStream in pieces split at chosen
 * offsets, so a decoder must keep its state from one call to the next. Corrupt or truncated
 * streams are checked against the exception type, code or message each decoder raises.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.IntStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;

class CompressionTest {
	// 200,000 bytes that compress to far more than one 4 KiB buffer and one 64 KiB window.
	private static final byte[] DATA = new byte[200_000];

	static {
		// The fixed seed makes DATA the same on every run, so sizes and failures reproduce.
		Random random = new Random(7);
		// In each 1000-byte period the first 500 bytes are random letters 'a' to 't' and the next
		// 500 copy the 500 before them, giving matches at distance 500; e.g. DATA[700] equals
		// DATA[200].
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = i % 1000 < 500 ? (byte) ('a' + random.nextInt(20)) : DATA[i - 500];
	}

	private static byte[] jdkDeflate(boolean raw) {
		// Level 6; raw true gives bare deflate data, false adds the zlib header and Adler-32
		// trailer.
		Deflater deflater = new Deflater(6, raw);
		deflater.setInput(DATA);
		deflater.finish();
		byte[] buf = new byte[DATA.length];
		// One deflate call into a buffer as long as the input, trimmed to the count returned; this
		// relies on the repetitive sample compressing below 200,000 bytes.
		byte[] out = Arrays.copyOf(buf, deflater.deflate(buf));
		deflater.end();
		return out;
	}

	private static byte[] jdkGzip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the gzip stream writes the last block and the trailer before the bytes are
		// taken.
		try (OutputStream gz = new GZIPOutputStream(out)) {
			gz.write(DATA);
		}
		return out.toByteArray();
	}

	private static byte[] jdkInflate(byte[] compressed, boolean raw) throws IOException {
		return new InflaterInputStream(new ByteArrayInputStream(compressed), new java.util.zip.Inflater(raw)).readAllBytes();
	}

	private static byte[] codecDecompress(int mode, byte[] compressed, int... cuts) {
		CodecStream codec = new CodecStream(null, null);
		codec.setMode(mode);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int from = 0;
		// The copy appends a 0, which the next line reads as the end of input, so the last piece
		// always runs to the end: cuts 3 and 9000 give [0,3), [3,9000) and [9000,length). Cuts
		// must therefore be positive and ascending.
		for (int cut : Arrays.copyOf(cuts, cuts.length + 1)) {
			int to = cut == 0 ? compressed.length : cut;
			codec.setInput(Arrays.copyOfRange(compressed, from, to));
			// Each call decodes only the new piece, and getDigest is read after every call and
			// appended.
			codec.decompress();
			out.writeBytes(codec.getDigest());
			from = to;
		}
		return out.toByteArray();
	}

	private static byte[] gzipOutput(String name, String comment, int chunk) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GzipOutput gz = new GzipOutput(out);
		gz.setFileName(name);
		gz.setComment(comment);
		// The last chunk is cut to what remains: with 65536-byte chunks the fourth write carries
		// 3,392 bytes.
		for (int off = 0; off < DATA.length; off += chunk)
			gz.write(DATA, off, Math.min(chunk, DATA.length - off));
		gz.close();
		return out.toByteArray();
	}

	@Test
	void zlibInputStreamInflatesDeflaterOutput() throws IOException {
		assertArrayEquals(DATA, new ZlibInputStream(new ByteArrayInputStream(jdkDeflate(false))).readAllBytes());
	}

	@Test
	void codecStreamDecompressesEachFormatFedInPieces() throws IOException {
		byte[] zlib = jdkDeflate(false);
		// The early cuts fall within the first bytes of each stream, so header or block parsing
		// must resume on the next call.
		assertArrayEquals(DATA, codecDecompress(CodecStream.MODE_DEFLATE, jdkDeflate(true), 3, 9000));
		assertArrayEquals(DATA, codecDecompress(CodecStream.MODE_ZLIB, zlib, 7, zlib.length / 2));
		// The gzip header is cut inside its fixed part and inside the file name.
		assertArrayEquals(DATA, codecDecompress(CodecStream.MODE_GZIP, jdkGzip(), 5, 20000));
		// 4 falls in the fixed 10-byte header, 14 in the file name at offsets 10 to 18, and 30
		// just past the comment, which ends at offset 28.
		assertArrayEquals(DATA, codecDecompress(CodecStream.MODE_GZIP, gzipOutput("data.txt", "a comment", 65536), 4, 14, 30));
		// 5-byte pieces: the trailer arrives over more than one call.
		byte[] gzip = jdkGzip();
		// Pieces of 5 bytes, and the stream ends in an 8-byte trailer.
		assertArrayEquals(DATA, codecDecompress(CodecStream.MODE_GZIP, gzip, IntStream.iterate(5, i -> i < gzip.length, i -> i + 5).toArray()));
		// Its input buffer, read to the end, ends with -1 like any stream.
		GrowableInputStream in = new GrowableInputStream(new byte[] { 1, 2 });
		// Two bytes come back first, then -1 once nothing is left, not 0.
		assertEquals(2, in.read(new byte[4]));
		assertEquals(-1, in.read(new byte[4]));
	}

	@Test
	void codecStreamCompressesEachFormat() throws IOException {
		byte[][] results = new byte[3][];
		// The loop's 0 to 2 index results, which are read back below by the three MODE_ constants.
		for (int mode = 0; mode < 3; mode++) {
			CodecStream codec = new CodecStream(null, null);
			codec.setMode(mode);
			codec.setInput(DATA);
			codec.compress();
			results[mode] = codec.getDigest();
		}
		// Each result is read by the JDK decoder for its format: raw inflate, zlib inflate, then
		// GZIPInputStream.
		assertArrayEquals(DATA, jdkInflate(results[CodecStream.MODE_DEFLATE], true));
		assertArrayEquals(DATA, jdkInflate(results[CodecStream.MODE_ZLIB], false));
		assertArrayEquals(DATA, new GZIPInputStream(new ByteArrayInputStream(results[CodecStream.MODE_GZIP])).readAllBytes());
	}

	@Test
	void deflateEngineTakesLargeInputAtEachLevel() throws IOException {
		for (int level : new int[] { 1, 6 }) {
			DeflateEngine engine = new DeflateEngine();
			engine.setLevel(level);
			// One input of more than 64 KiB: the window slides and is refilled from it.
			engine.setInput(DATA, 0, DATA.length);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1000];
			// Pass 0 drains the output for the input given; finish() runs between passes so that
			// pass 1 drains the last block.
			for (int pass = 0; pass < 2; pass++) {
				int n;
				// Calls repeat while output comes out or input is left unconsumed; they stop only
				// when a call writes nothing and needsInput is true.
				while ((n = engine.deflate(buf, 0, buf.length)) > 0 || !engine.needsInput())
					out.write(buf, 0, n);
				engine.finish();
			}
			byte[] compressed = out.toByteArray();
			assertArrayEquals(DATA, jdkInflate(compressed, true));
			// The repeats must shrink the output below 150,000 bytes at both levels.
			assertTrue(compressed.length < DATA.length * 3 / 4);
		}
	}

	@Test
	void gzipOutputWritesHeaderAndTrailerThatGZIPInputStreamReads() throws IOException {
		// Chunks of 32 KiB: each refill meets data left in the window.
		byte[] gz = gzipOutput("data.txt", "a comment", 32768);
		assertArrayEquals(DATA, new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes());
		// Byte 3 is the gzip flag byte; 8 and 16 are the file-name and comment flags.
		assertEquals(8 | 16, gz[3]);
		// After the 10-byte header come the name and the comment, each ending in a zero byte: 9
		// plus 10 gives the 19 bytes read.
		assertEquals("data.txt\0a comment\0", new String(gz, 10, 19, "ISO-8859-1"));
		// An empty name and an empty comment set neither flag.
		assertEquals(0, gzipOutput("", "", 65536)[3]);
	}

	@Test
	void zlibInputStreamRejectsBadHeaders() {
		// One byte cannot hold the two-byte header.
		assertEquals("The ZLIB header is invalid.", assertThrows(IOException.class, () -> new ZlibInputStream(new ByteArrayInputStream(new byte[] { 0x78 }))).getMessage());
		// 0x789d leaves a remainder of 1 when divided by 31, so the check value fails.
		assertEquals("FCHECK value is incorrect.", assertThrows(IOException.class, () -> new ZlibInputStream(new ByteArrayInputStream(new byte[] { 0x78, (byte) 0x9d }))).getMessage());
		// 0x77 has method 7, not deflate's 8; 0x7701 also fails the multiple-of-31 check, so the
		// method is tested before it.
		assertEquals("Unsupported compression algorithm, or stream is not in zlib format.", assertThrows(IOException.class, () -> new ZlibInputStream(new ByteArrayInputStream(new byte[] { 0x77, 0x01 }))).getMessage());
		// 0x881c is a multiple of 31, but its window field of 8 is above the largest allowed, 7.
		assertEquals("Unsupported LZ77 window size.", assertThrows(IOException.class, () -> new ZlibInputStream(new ByteArrayInputStream(new byte[] { (byte) 0x88, 0x1c }))).getMessage());
		// 0x78bb is a multiple of 31 and has the preset-dictionary bit set.
		assertEquals("Dictionaries are not supported.", assertThrows(IOException.class, () -> new ZlibInputStream(new ByteArrayInputStream(new byte[] { 0x78, (byte) 0xbb }))).getMessage());
	}

	@Test
	void corruptOrTruncatedStreamsFail() throws IOException {
		byte[] zlib = jdkDeflate(false);
		byte[] badAdler = zlib.clone();
		// Flipping a bit of the last byte damages only the Adler-32 trailer, so decoding runs to
		// the checksum and fails there with code 127.
		badAdler[badAdler.length - 1] ^= 1;
		assertEquals(127, assertThrows(ProviderException.class, () -> new ZlibInputStream(new ByteArrayInputStream(badAdler)).readAllBytes()).getCode());
		byte[] badData = zlib.clone();
		// Byte 2 is the first deflate byte; 0xff sets both block-type bits, a reserved type, so
		// inflating fails.
		badData[2] = (byte) 0xff;
		assertThrows(java.util.zip.ZipException.class, () -> new ZlibInputStream(new ByteArrayInputStream(badData)).readAllBytes());
		// Dropping the last two bytes cuts into the trailer, so the stream ends early.
		assertThrows(EOFException.class, () -> new ZlibInputStream(new ByteArrayInputStream(zlib, 0, zlib.length - 2)).readAllBytes());
		byte[] gzip = jdkGzip();
		byte[] badCrc = gzip.clone();
		// gzip ends with the CRC-32 and then a 4-byte length, so length minus 8 is the first CRC
		// byte.
		badCrc[gzip.length - 8] ^= 1;
		assertEquals(127, assertThrows(ProviderException.class, () -> codecDecompress(CodecStream.MODE_GZIP, badCrc)).getCode());
		byte[] badMagic = gzip.clone();
		// Changes the second magic byte.
		badMagic[1] = (byte) 0x8c;
		assertEquals("The GZIP header is invalid.", assertThrows(ProviderException.class, () -> codecDecompress(CodecStream.MODE_GZIP, badMagic)).getMessage());
	}
}
