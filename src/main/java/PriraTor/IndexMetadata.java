package PriraTor;

import java.sql.Types;

/**
 * The columns of a table, looked up by position or by name (case-insensitively).
 */
public class IndexMetadata {
	private final ColumnInfo[] columns;

	public IndexMetadata(ColumnInfo[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public ColumnInfo getColumn(int index) {
		return columns[index];
	}

	public String getColumnName(int index) {
		return columns[index].name;
	}

	public boolean hasColumn(String name) {
		return find(name) >= 0;
	}

	public int getColumnIndex(String name) throws ConnectorException {
		int index = find(name);
		// Lookup ignores case; a name that no column has is an error here, while hasColumn just
		// answers false.
		if (index < 0)
			throw new ConnectorException("IndexMetadata", "'" + name + "' is not a valid column.");
		return index;
	}

	/** The column's name as the table spells it. */
	public String resolveName(String name) throws ConnectorException {
		// For example "NAME" gives "name" when the table spells it so.
		return columns[getColumnIndex(name)].name;
	}

	public String getProperty(int index, String attribute) {
		return columns[index].getAttribute(attribute);
	}

	public String getProperty(String name, String attribute) throws ConnectorException {
		return getProperty(getColumnIndex(name), attribute);
	}

	/** The java.sql.Types code of the column's data type. */
	public int getColumnType(int index) {
		// Lowercased so that "Long" and "long" map alike; a column with no data type reads as
		// VARCHAR.
		String type = columns[index].dataType == null ? "" : columns[index].dataType.toLowerCase();
		switch (type) {
			case "datetime": case "date": return Types.TIMESTAMP;
			case "long": return Types.BIGINT;
			case "integer": return Types.INTEGER;
			case "short": return Types.SMALLINT;
			case "byte": return Types.TINYINT;
			case "double": case "scaled_float": return Types.DOUBLE;
			case "float": case "half_float": return Types.FLOAT;
			case "boolean": return Types.BOOLEAN;
			// Any other type name is read as a string.
			default: return Types.VARCHAR;
		}
	}

	public int getTypeOfColumn(String name) throws ConnectorException {
		return getColumnType(getColumnIndex(name));
	}

	/** Whether the name is that of the document id column, _id. */
	public boolean isIdColumnName(String name) {
		return "_id".equalsIgnoreCase(name);
	}

	public boolean isIdColumn(int index) {
		return isIdColumnName(columns[index].name);
	}

	/** Whether the column is document metadata (_id, _index, _type, _score) rather than a field. */
	public boolean isSystemColumn(int index) {
		return StringUtils.toBoolean(columns[index].getAttribute("other:isdocmetadata"), false);
	}

	private int find(String name) {
		// The first match wins, so of two names that differ only in case, the later column is
		// never found by name.
		for (int i = 0; i < columns.length; i++)
			if (columns[i].name.equalsIgnoreCase(name))
				return i;
		return -1;
	}
}
