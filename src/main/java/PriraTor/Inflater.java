package PriraTor;

/**
 * The JDK's inflater for raw deflate data (RFC 1951); the streams read the zlib or gzip framing
 * themselves.
 */
class Inflater extends java.util.zip.Inflater {
	Inflater() {
		// With true, no zlib header or Adler-32 trailer is expected in the input.
		super(true);
	}
}
