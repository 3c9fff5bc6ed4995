package PriraTor;

/**
 * Base of the entries of an archive.
 */
public abstract class ArchiveEntry {
	/** The content of an entry that has none of its own. */
	public static final byte[] DEFAULT_DATA = new byte[0];
}
