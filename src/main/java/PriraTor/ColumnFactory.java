package PriraTor;

import java.util.Arrays;
import java.util.Vector;

/**
 * Makes the columns of a result a client session sends.
 */
class ColumnFactory {
	/** A column of a TDS type: the type byte, length, precision and scale are its DataType, ColumnSize, Precision and Scale attributes. */
	static ColumnInfo create(String name, int dataType, int length, int precision, int scale, boolean nullable, boolean readOnly, boolean key) {
		ColumnInfo column = new ColumnInfo();
		column.name = name;
		column.setAttribute("DataType", String.valueOf(dataType));
		column.setAttribute("ColumnSize", String.valueOf(length));
		column.setAttribute("Precision", String.valueOf(precision));
		column.setAttribute("Scale", String.valueOf(scale));
		// Nullable and key are kept as the strings "true" or "false", and readOnly as a boolean.
		column.isNullable = String.valueOf(nullable);
		column.readOnly = readOnly;
		column.isKey = String.valueOf(key);
		return column;
	}

	/** The columns of the select's result, in order. */
	static Vector toVector(ColumnInfo[] columns, SelectQuery query) {
		// The Vector copies the elements, so changes to it do not reach the array.
		return new Vector<ColumnInfo>(Arrays.asList(columns));
	}
}
