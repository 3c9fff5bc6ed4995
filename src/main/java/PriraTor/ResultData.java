package PriraTor;

import java.util.Vector;

/**
 * A result a session sends: its columns (ColumnInfo) and its rows (each a Vector of values).
 */
class ResultData {
	final Vector columns;
	final Vector rows;

	/**
	 * Both vectors are kept as given.
	 */
	ResultData(Vector columns, Vector rows) {
		this.columns = columns;
		this.rows = rows;
	}
}
