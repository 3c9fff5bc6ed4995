package PriraTor;

/**
 * A table as the metadata names it: its schema (the Elasticsearch index, empty for a view), its
 * name (the mapping type, or the alias of a view) and its type, "TABLE" or "VIEW".
 */
public class TableInfo {
	private final String catalog;
	private final String schema;
	private final String table;
	private final String tableType;

	public TableInfo(String catalog, String schema, String table, String tableType) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.tableType = tableType;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getTableType() {
		return tableType;
	}
}
