package PriraTor;

/**
 * Builds a lookup key from the parts of a scoped name, passed through the {@link KeyEncoder}
 * form named by encoderId; -1 leaves the key as it is.
 */
abstract class AbstractKeyBuilder {
	int encoderId = -1;

	/**
	 * The parts come in order; how they are joined is up to each subclass.
	 */
	public abstract String buildKey(String part1, String part2, String part3);
}
