package PriraTor;

/**
 * A value that can be copied.
 */
public interface ValueHolder {
	/**
	 * Declared here so callers can copy through the interface type.
	 */
	Object clone();
}
