package PriraTor;

/**
 * A typed value of the SQL engine: its Java object, the ordinal of its AbstractDataValue.DataType, and
 * comparison with another value.
 */
public interface DataValue {
	/**
	 * The ordinal of AbstractDataValue.DataType, so reordering that enum changes it.
	 */
	int typeOrdinal();

	Object getValue();

	void setValue(Object value);

	/** Keeps the value that this one was parsed to for a comparison; a value may ignore it. */
	void cacheValue(Object value);

	boolean isNull();

	int compareValues(DataValue other);
}
