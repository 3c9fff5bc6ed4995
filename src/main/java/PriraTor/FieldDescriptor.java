package PriraTor;

/**
 * Describes a table by the names it is listed under: its type name ("TABLE" or "VIEW"), its
 * description (the schema: the Elasticsearch index, empty for a view), its schema (the table's own
 * name: the mapping type, or the alias of a view) and its catalog; then its collation, whether it is
 * nullable, and its named options.
 */
public class FieldDescriptor {
	private final String typeName;
	private final String description;
	private final String schema;
	private final String catalog;
	private final String collation;
	private final boolean nullable;
	private final DataRow options;

	public FieldDescriptor(String typeName, String description, String schema, String catalog, String collation,
			boolean nullable, DataRow options) {
		this.typeName = typeName;
		this.description = description;
		this.schema = schema;
		this.catalog = catalog;
		this.collation = collation;
		this.nullable = nullable;
		// A null options row becomes an empty one, so the option getters never read null.
		this.options = options == null ? new DataRow() : options;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getDescription() {
		return description;
	}

	public String getSchema() {
		return schema;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getCollation() {
		return collation;
	}

	public boolean isNullable() {
		return nullable;
	}

	/** The value of an option, or null. */
	public String getOption(String name) {
		return options.getValue(name);
	}

	/** The values of one option, in order. */
	public String[] getOptionValues(String name) {
		// An option can hold several values. The array has as many entries as getCount gives.
		String[] values = new String[options.getCount(name)];
		for (int i = 0; i < values.length; i++) {
			values[i] = options.getValueAt(name, i);
		}
		return values;
	}

	/** The values of every option, in order. */
	public String[] getOptionValues() {
		// One value per column of the row, in the order that the row's column map gives.
		return options.getColumns().values().toArray(new String[0]);
	}
}
