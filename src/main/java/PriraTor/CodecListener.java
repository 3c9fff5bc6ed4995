package PriraTor;

/**
 * Receives what a CodecStream compresses or decompresses.
 */
public interface CodecListener {
	/**
	 * This receives each compressed piece; onDecoded receives each decompressed one.
	 */
	void onEncoded(byte[] data);

	void onDecoded(byte[] data);
}
