/*
 * Answers JDBC metadata calls for the driver. Table, view, schema and column listings each run
 * metadata operations through an ItemContext built on the connection's settings. The rows that
 * come back are filtered by like() against the JDBC search patterns and wrapped as a RowResultSet
 * by result(). Schemas are derived from the table rows, and columns come from
 * TypeMapper.getColumns for each table, so getSchemas and getColumns both repeat the table and
 * view listing on every call. The other methods report fixed capabilities, mostly false or 0.
 * Features that are not listed get result sets with no columns and no rows.
 */
package PriraTor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DatabaseMetaData of a connection. Schemas are Elasticsearch indexes, tables their mapping
 * types and views their aliases; they are read from the server through the metadata operations.
 */
public class DriverMetadata implements DatabaseMetaData {
	/**
	 * Labels of the ten getTables columns; each row that tableRows builds fills them in this
	 * order.
	 */
	private static final String[] TABLE_COLUMNS = {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
			"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION"};
	/**
	 * One JDBC type for each entry of TABLE_COLUMNS; the two arrays must keep the same length and
	 * order.
	 */
	private static final int[] TABLE_TYPES = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
	/**
	 * Labels of the 24 getColumns columns; columnRows builds every row with one value for each of
	 * them, in this order.
	 */
	private static final String[] COLUMN_COLUMNS = {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
			"TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS",
			"COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
			"SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN"};
	/**
	 * Types at the same positions as COLUMN_COLUMNS, such as INTEGER for DATA_TYPE and SMALLINT
	 * for SOURCE_DATA_TYPE; a value added to one array needs its partner in the other.
	 */
	private static final int[] COLUMN_TYPES = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
			Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR,
			Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR,
			Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR};

	/**
	 * The connection that getConnection hands back.
	 */
	private final Connection connection;
	/**
	 * The connection's settings: copied into each operation's inputs, given to ItemContext and
	 * TypeMapper, and read for User, Readonly and DefaultColumnSize.
	 */
	private final ConnectionSettings settings;
	/**
	 * Returned unchanged by getURL.
	 */
	private final String url;

	public DriverMetadata(Connection connection, ConnectionSettings settings, String url) {
		this.connection = connection;
		this.settings = settings;
		this.url = url;
	}

	/**
	 * Every ResultSet of this class is made here: names and types give the columns, and each row's
	 * values must follow that order.
	 */
	private static ResultSet result(String[] names, int[] types, List<Object[]> rows) {
		return new RowResultSet(names, types, rows);
	}

	/** Whether name matches a JDBC search pattern: % any text, _ any character, \\ escapes; null matches all. */
	static boolean like(String name, String pattern) {
		// A null pattern skips the filter, so it matches even a null name.
		if (pattern == null) {
			return true;
		}
		// Builds a regular expression one pattern character at a time; each literal is quoted, so
		// characters such as . or ( match only themselves.
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash makes the next character literal, so "a\\_b" matches only "a_b". A
			// backslash at the very end has no next character and falls through to be quoted as
			// itself.
			if (c == '\\' && i + 1 < pattern.length()) {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else if (c == '%') {
				// For example, "log%" becomes a quoted "log" followed by .*, which matches
				// "logs-2" but not "blog".
				regex.append(".*");
			} else if (c == '_') {
				regex.append('.');
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		// String.matches needs the whole name to match, so "log_" matches "logs" but not "logs1".
		// A null name fails any non-null pattern.
		return name != null && name.matches(regex.toString());
	}

	/** The inputs of a metadata operation: the connection's settings. */
	private DataRow inputs() {
		// A new row for each call, so a value one listing sets on it does not carry into the next.
		DataRow input = new DataRow();
		StringUtils.copyRow(settings, input, false);
		return input;
	}

	/**
	 * Runs one metadata operation in a new ItemContext over the settings with the given inputs. A
	 * ConnectorException becomes an SQLException that keeps the message and the cause.
	 */
	private DataRow[] run(DataReceiver operation, DataRow input) throws SQLException {
		try {
			return new ItemContext(settings, null).query(operation, input);
		} catch (ConnectorException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * Derives schemas from the table and view rows: each distinct index name (column 1) appears
	 * once, with a null catalog.
	 */
	private List<Object[]> schemaRows(String schemaPattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		List<String> seen = new ArrayList<String>();
		for (Object[] table : tableRows(schemaPattern, null, null)) {
			// A name shared by several tables, or by a table and a view, is added only once.
			if (!seen.contains(table[1])) {
				seen.add((String) table[1]);
				// Two values per row, matching TABLE_SCHEM and TABLE_CATALOG in getSchemas.
				rows.add(new Object[] {table[1], null});
			}
		}
		// String.compareTo orders by character value, so "Logs" sorts before "logs".
		rows.sort((a, b) -> ((String) a[0]).compareTo((String) b[0]));
		return rows;
	}

	/** Tables (mapping types, ListTablesOperation) and views (aliases, TableListCommand) by index. */
	private List<Object[]> tableRows(String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Inputs for both operations; schemaname may be added below.
		DataRow input = inputs();
		// A plain index name narrows the request to that index.
		if (schemaPattern != null && schemaPattern.indexOf('%') < 0 && schemaPattern.indexOf('_') < 0) {
			// This only narrows the request; like() below still compares each returned name with
			// the pattern.
			input.setValue("schemaname", schemaPattern);
		}
		// Tables are always listed before views, whatever order the caller's types array uses.
		for (String type : new String[] {"TABLE", "VIEW"}) {
			// A null types array asks for both kinds. Any other array skips a kind it does not
			// name, so {"VIEW"} runs only TableListCommand and an empty array lists nothing.
			if (types != null && !Arrays.asList(types).contains(type)) {
				continue;
			}
			// Both operations take the same input row and report SchemaName and TableName for each
			// result.
			for (DataRow row : run(type.equals("TABLE") ? new ListTablesOperation() : new TableListCommand(), input)) {
				String schema = row.getValue("SchemaName");
				String table = row.getValue("TableName");
				// Patterns are matched on the client: "log%" keeps "logs" and "logstash" but not
				// "applog".
				if (like(schema, schemaPattern) && like(table, tableNamePattern)) {
					// Catalog, remarks and the type columns are null; TABLE_TYPE is "TABLE" or
					// "VIEW", from the loop.
					rows.add(new Object[] {null, schema, table, type, null, null, null, null, null, null});
				}
			}
		}
		return rows;
	}

	/** The columns of each table or view, as GetTables reads them from the mapping. */
	private List<Object[]> columnRows(String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// DefaultColumnSize, 2000 when unset, becomes the size of any type that size() does not
		// list, and the CHAR_OCTET_LENGTH of VARCHAR columns.
		int defaultSize = StringUtils.toInt(settings.getProperty("DefaultColumnSize"), 2000);
		// One listing of tables and views, then one column read for each table or view that
		// matches.
		for (Object[] table : tableRows(schemaPattern, tableNamePattern, null)) {
			ColumnInfo[] columns;
			try {
				// A view is read through its alias alone.
				columns = TypeMapper.getColumns(settings, null, table[3].equals("VIEW") ? "" : (String) table[1], (String) table[2]);
			} catch (ConnectorException e) {
				throw new SQLException(e.getMessage(), e);
			}
			// ORDINAL_POSITION counts every column of the mapping, including those the column
			// pattern drops. With columns a, b and c and pattern "c", c is reported at position 3.
			int position = 0;
			for (ColumnInfo column : columns) {
				String name = column.name;
				position++;
				if (!like(name, columnNamePattern)) {
					continue;
				}
				String typeName = column.dataType;
				// TypeMapper turns the mapping's type name into a JDBC type; the size and decimal
				// digits below follow from that type.
				int type = TypeMapper.toSqlType(typeName);
				// A column is reported non-nullable only when its Required attribute reads as
				// true; otherwise the default false applies.
				boolean required = StringUtils.toBoolean(column.getAttribute("Required"), false);
				// Values follow COLUMN_COLUMNS. DOUBLE and REAL get 15 decimal digits and other
				// types 0, the radix is 10, only VARCHAR gets a CHAR_OCTET_LENGTH, and no column
				// is autoincrement or generated.
				rows.add(new Object[] {null, table[1], table[2], name, type, typeName, size(type, defaultSize), null,
						type == Types.DOUBLE || type == Types.REAL ? 15 : 0, 10, required ? columnNoNulls : columnNullable,
						column.getAttribute("Description"), null, null, null, type == Types.VARCHAR ? defaultSize : null, position,
						required ? "NO" : "YES", null, null, null, null, "NO", "NO"});
			}
		}
		return rows;
	}

	/**
	 * COLUMN_SIZE of a JDBC type. Integers get the digit count of their largest value (19, 10, 5,
	 * 3), DOUBLE gets 15, REAL 7, BOOLEAN 1 and TIMESTAMP 23. Any other type, text included, gets
	 * defaultSize.
	 */
	private static int size(int type, int defaultSize) {
		switch (type) {
		case Types.BIGINT:
			return 19;
		case Types.INTEGER:
			return 10;
		case Types.SMALLINT:
			return 5;
		case Types.TINYINT:
			return 3;
		case Types.DOUBLE:
			return 15;
		case Types.REAL:
			return 7;
		case Types.BOOLEAN:
			return 1;
		case Types.TIMESTAMP:
			return 23;
		default:
			return defaultSize;
		}
	}

	@Override
	public <T> T unwrap(Class<T> type) throws SQLException {
		// Only this object itself is unwrapped: a type it is an instance of, such as
		// DatabaseMetaData, gets this, and any other type throws.
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		throw new SQLException("Not a wrapper for " + type.getName() + ".");
	}

	@Override
	public boolean isWrapperFor(Class<?> type) throws SQLException {
		// Agrees with unwrap: true exactly when unwrap would succeed.
		return type.isInstance(this);
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	@Override
	public String getURL() throws SQLException {
		return url;
	}

	@Override
	public String getUserName() throws SQLException {
		// The User setting, read as it stands.
		return settings.getProperty("User");
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// The Readonly setting read as a boolean; when it is missing or unreadable, the connection
		// counts as writable.
		return StringUtils.toBoolean(settings.getProperty("Readonly"), false);
	}

	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		// No placement of nulls in sorting is claimed; all four null-sorting answers are false.
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		// The product name constant; getDriverName appends " JDBC Driver" to it.
		return ProductInfo.PRODUCT_NAME;
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		// An empty string: the server's version is not read.
		return "";
	}

	@Override
	public String getDriverName() throws SQLException {
		return ProductInfo.PRODUCT_NAME + " JDBC Driver";
	}

	@Override
	public String getDriverVersion() throws SQLException {
		return ProductInfo.PRODUCT_VERSION;
	}

	@Override
	public int getDriverMajorVersion() {
		// Major and minor versions are both 0; getDriverVersion carries the version as text.
		return 0;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// Identifiers keep their case, quoted or not: the mixed-case answers are true and the
		// upper- and lower-case ones are false.
		return true;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		return true;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return true;
	}

	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// A double quote is reported as the character that quotes identifiers.
		return "\"";
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		// No extra keywords or function names are advertised in any of these lists.
		return "";
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// Backslash, the escape that like() honours, so "\\_" in a pattern matches a literal
		// underscore.
		return "\\";
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		// No ALTER TABLE change is reported as supported.
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return false;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		// No form of GROUP BY is claimed.
		return false;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		// No outer joins of any kind are claimed.
		return false;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return "schema";
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return "procedure";
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return "catalog";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		return false;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		// A dot is reported as the catalog separator, though getCatalogs lists no catalogs.
		return ".";
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		// Neither schemas nor catalogs are claimed in statements, procedure calls or definitions.
		return false;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		// No subqueries are claimed; each of the five subquery answers is false.
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		// Neither UNION nor UNION ALL is claimed.
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		// Cursors and statements are not reported as staying open across commit or rollback.
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		// In JDBC a maximum of 0 means no limit or an unknown one; every getMax method here
		// returns it.
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		// TRANSACTION_NONE is both the default and the only level that
		// supportsTransactionIsolationLevel accepts.
		return Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		return level == Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getProcedures(String catalog, String schema, String table) throws SQLException {
		// Procedures are not listed: the result set has no columns and no rows.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// The catalog argument is ignored; the rows come from tableRows with the patterns and
		// types.
		return result(TABLE_COLUMNS, TABLE_TYPES, tableRows(schemaPattern, tableNamePattern, types));
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// No catalog and no schema pattern, so every schema is listed.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		// One TABLE_CAT column and no rows: no catalogs are reported.
		return result(new String[] {"TABLE_CAT"}, new int[] {Types.VARCHAR}, new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		// TABLE and VIEW: the two kinds that tableRows reports and that its types filter names.
		return result(new String[] {"TABLE_TYPE"}, new int[] {Types.VARCHAR}, Arrays.asList(new Object[] {"TABLE"}, new Object[] {"VIEW"}));
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// The catalog argument is ignored; one row for each matching column of each matching table
		// or view.
		return result(COLUMN_COLUMNS, COLUMN_TYPES, columnRows(schemaPattern, tableNamePattern, columnNamePattern));
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// Privileges, keys and row identifiers are not reported; each of these calls returns a
		// result set with no columns.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException {
		// Type information is not listed: the result set has no columns and no rows.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		// Only forward-only result sets are claimed.
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// No concurrency is claimed for any pairing of type and concurrency.
		return false;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// Changes by this or other connections are neither reported as visible nor as detected,
		// for any result set type.
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		// Batch updates are not claimed.
		return false;
	}

	@Override
	public ResultSet getUDTs(String catalog, String schema, String table, int[] types) throws SQLException {
		// User-defined types, super types, super tables and attributes are not listed; each
		// returns a result set with no columns.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public Connection getConnection() throws SQLException {
		// The Connection given to the constructor.
		return connection;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		// Savepoints, named parameters, multiple open results and generated keys are all reported
		// as unsupported.
		return false;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schema, String table) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Holding cursors over commit is both the only holdability claimed and the default one.
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Database major and minor versions are 0, in line with the empty product version.
		return 0;
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// JDBC 4.2 is reported.
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return 2;
	}

	@Override
	public int getSQLStateType() throws SQLException {
		// The DatabaseMetaData constant sqlStateSQL: SQLSTATE codes are reported as following the
		// SQL standard.
		return sqlStateSQL;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		// Locator updates are not reported as affecting a copy.
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		// Statement pooling is not claimed.
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		// Row ids are not supported.
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// The catalog argument is ignored; the rows come from schemaRows, so each call runs the
		// table and view listings.
		return result(new String[] {"TABLE_SCHEM", "TABLE_CATALOG"}, new int[] {Types.VARCHAR, Types.VARCHAR}, schemaRows(schemaPattern));
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		// Stored functions are not callable through call syntax.
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		// An auto-commit failure is not reported as closing result sets.
		return false;
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		// No client info properties are listed.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getFunctions(String catalog, String schema, String table) throws SQLException {
		// Functions and their columns are not listed; both return a result set with no columns.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// Pseudo columns are not listed.
		return result(new String[0], new int[0], new ArrayList<Object[]>());
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		// Generated keys are not returned, in line with supportsGetGeneratedKeys.
		return false;
	}

}
