package PriraTor;

/**
 * Provides an implementation of a two-dimensional key-value pair.
 *
 * @see PairBase
 */
public class KeyValuePair extends PairBase {

    /**
     * Creates a new instance of a single Pair.
     *
     * @param name The name or 'key' of this Pair.
     * @param value The value of this pair.
     */
    public KeyValuePair(Object name, Object value) {
        super(name, value, 2);
    }
}
