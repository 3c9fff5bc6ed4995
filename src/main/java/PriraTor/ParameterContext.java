package PriraTor;

import java.util.Hashtable;

/**
 * The values of a statement's ? parameters, by position from 1.
 */
public class ParameterContext {
	private final Hashtable<Integer, ColumnValue> values = new Hashtable<Integer, ColumnValue>();

	public void setValue(int position, ColumnValue value) {
		values.put(position, value);
	}

	/** The value, or null when none was set. */
	public ColumnValue getValue(int position) {
		return values.get(position);
	}
}
