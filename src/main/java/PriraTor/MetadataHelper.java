package PriraTor;

/**
 * Metadata lookups.
 */
public class MetadataHelper {
	/** How a schema is handled. */
	public enum Mode {
	}
}
