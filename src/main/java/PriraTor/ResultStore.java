package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The connection's temporary result tables (e.g. LastResultInfo): named tables of rows, kept in
 * memory for as long as the connection's settings live.
 */
public class ResultStore {
	private final Hashtable<String, List<DataRow>> tables = new Hashtable<String, List<DataRow>>();
	private ColumnInfo[] columns = new ColumnInfo[0];

	/** Creates the table empty, replacing one of the same name. */
	public void createTable(String name) {
		// Names are lower-cased, so lookups ignore case; an existing table of that name loses its
		// rows.
		tables.put(name.toLowerCase(), new ArrayList<DataRow>());
	}

	/** The columns of the table created last. */
	public void setColumns(ColumnInfo[] columns) {
		// One column set for the whole store, not one per table; each call replaces it.
		this.columns = columns;
	}

	public ColumnInfo[] getColumns() {
		return columns;
	}

	public void addRow(String table, DataRow row) throws ConnectorException {
		List<DataRow> rows = tables.get(table.toLowerCase());
		// Rows can be added only to a table that createTable made first.
		if (rows == null)
			throw new ConnectorException("ResultStore", "The table '" + table + "' does not exist.");
		rows.add(row);
	}

	/** The table's rows, or null when there is no such table. */
	public List<DataRow> getRows(String table) {
		return tables.get(table.toLowerCase());
	}
}
