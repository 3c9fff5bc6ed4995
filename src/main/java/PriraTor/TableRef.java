package PriraTor;

/**
 * The table a statement reads or changes: catalog, schema (the Elasticsearch index) and table (the mapping type).
 */
public class TableRef {
	private final String catalogName;
	private final String schemaName;
	private final String tableName;

	public TableRef(String catalogName, String schemaName, String tableName) {
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	/** The parts that are set, joined with dots, e.g. "index.type". */
	public String getQualifiedName() {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] {catalogName, schemaName, tableName})
			if (part != null)
				name.append(name.length() > 0 ? "." : "").append(part);
		return name.toString();
	}

	/** Whether the table is a subquery; a TableRef names a table, so false. */
	public boolean isDerived() {
		return false;
	}

	/** Whether the table is a table-valued function; a TableRef names a table, so false. */
	public boolean isFunction() {
		return false;
	}
}
