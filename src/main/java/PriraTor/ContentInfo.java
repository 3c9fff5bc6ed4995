package PriraTor;

/**
 * An encoded ContentInfo whose encrypted content is still to come: it goes after the first
 * length bytes of data.
 */
class ContentInfo {
	byte[] data;
	/**
	 * The split point in data; content is inserted after this many bytes.
	 */
	int length;
}
