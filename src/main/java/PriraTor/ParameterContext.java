package PriraTor;

import java.util.Hashtable;

/**
 * The values of a statement's ? parameters, by position from 1.
 */
public class ParameterContext {
	private final Hashtable<Integer, ColumnValue> values = new Hashtable<Integer, ColumnValue>();

	public void setValue(int position, ColumnValue value) {
		// Setting a position again replaces its value. A null value throws NullPointerException,
		// since Hashtable rejects nulls.
		values.put(position, value);
	}

	/** A value for a JDBC type, converted to the Java value of that type as ValueConverter does. */
	public void setValue(int position, int sqlType, Object value) {
		setValue(position, new ColumnValue(sqlType, new ValueConverter(sqlType, value).getValue(), null));
	}

	/** The value, or null when none was set. */
	public ColumnValue getValue(int position) {
		return values.get(position);
	}
}
