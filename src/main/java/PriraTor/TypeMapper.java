package PriraTor;

import java.sql.Types;

/**
 * The JDBC type of a column from the type GetTables reports for it (SystemDataType).
 */
public class TypeMapper {
	TypeMapper() {
	}

	public static int toSqlType(String systemDataType) {
		// Matching ignores case; null is matched as an empty name, and any name not listed maps to
		// VARCHAR.
		switch (StringUtils.defaultIfNull(systemDataType, "").toLowerCase()) {
		case "long":
			return Types.BIGINT;
		case "integer":
			return Types.INTEGER;
		case "short":
			return Types.SMALLINT;
		case "byte":
			return Types.TINYINT;
		case "double":
		case "scaled_float":
			return Types.DOUBLE;
		case "float":
		case "half_float":
			return Types.REAL;
		case "boolean":
			return Types.BOOLEAN;
		case "datetime":
			return Types.TIMESTAMP;
		case "binary":
			return Types.VARBINARY;
		default:
			return Types.VARCHAR;
		}
	}

	/**
	 * The table (mapping type) of that name, or with includeViews the view (alias); an empty schema
	 * looks in every index. A view has an empty schema, as GetTables reads it.
	 */
	public static FieldDescriptor findTable(ConnectionSettings settings, String catalog, String schema, String table, boolean includeViews, boolean caseSensitive) throws ConnectorException {
		DataRow input = new DataRow();
		StringUtils.copyRow(settings, input, false);
		input.setValue("schemaname", schema);
		input.setValue("tablename", table);
		ItemContext context = new ItemContext(settings, null);
		// Tables are searched before views, so a table wins over a view of the same name.
		for (DataReceiver list : includeViews ? new DataReceiver[] {new ListTablesOperation(), new TableListCommand()} : new DataReceiver[] {new ListTablesOperation()}) {
			for (DataRow row : context.query(list, input)) {
				String name = row.getValue("TableName");
				// The first matching row is returned; later rows are not read.
				if (caseSensitive ? name.equals(table) : name.equalsIgnoreCase(table)) {
					boolean view = list instanceof TableListCommand;
					// A view gets an empty schema whatever SchemaName its row holds.
					return new FieldDescriptor(view ? "VIEW" : "TABLE", view ? "" : row.getValue("SchemaName"), name, catalog, null, false, null);
				}
			}
		}
		// The message names schema.table, or the table alone when the schema is null or empty.
		throw new ConnectorException("TypeMapper", "Invalid object name '" + (StringUtils.isEmpty(schema) ? "" : schema + ".") + table + "'.");
	}

	/** The columns of a table as GetTables reads them; an empty schema reads a view. */
	public static ColumnInfo[] getColumns(ConnectionSettings settings, String catalog, String schema, String table) throws ConnectorException {
		DataRow input = new DataRow();
		StringUtils.copyRow(settings, input, false);
		input.setValue("schema", schema);
		input.setValue("tablename", table);
		// A null or empty schema marks the table as a view for GetTables.
		input.setValue("isview", String.valueOf(StringUtils.isEmpty(schema)));
		ItemContext context = new ItemContext(settings, null);
		// Every array column is added to the input before GetTables runs, so GetTables reads them
		// all.
		for (DataRow array : context.query(new ElasticsearchArrayIdentifier(), input)) {
			input.addValue("arraycolumns", array.getValue("arraycolumn"));
		}
		DataRow[] rows = context.query(new GetTables(), input);
		ColumnInfo[] columns = new ColumnInfo[rows.length];
		for (int i = 0; i < rows.length; i++) {
			columns[i] = new ColumnInfo();
			columns[i].name = rows[i].getValue("ColumnName");
			columns[i].dataType = rows[i].getValue("SystemDataType");
			// Every column of the row is kept as an attribute, ColumnName and SystemDataType
			// included.
			for (int j = 0; j < rows[i].getColumnCount(); j++) {
				columns[i].setAttribute(rows[i].getColumnName(j), rows[i].getValueAt(j));
			}
		}
		return columns;
	}

	/** How ModifyOperation writes a value of that JDBC type into a document: a JsonNode constant, or defaultFormat for text and dates. */
	public static int toJsonFormat(int sqlType, int defaultFormat) {
		// BIT counts as boolean here; dates, times, text and binary types fall to defaultFormat.
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return JsonNode.NUMBER;
		case Types.BOOLEAN:
		case Types.BIT:
			return JsonNode.BOOLEAN;
		default:
			return defaultFormat;
		}
	}
}
