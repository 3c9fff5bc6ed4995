package PriraTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A statement text of a connection, with its command type. execute() parses it and runs it through
 * ThrottledStatement, whose ResultCursor reads its rows through the provider's operation
 * (EngineContext.getOperation); getColumns() then describes the rows.
 */
public class DbCommand implements QueryEngine, ConnectionContext {
	/** The command type of statement text. */
	public static final int TEXT = 1;

	private final DriverConnection connection;
	private final int commandType;
	private final String commandText;
	private ParameterContext parameters;
	private QueryDocument statement;
	private FieldDescriptor table;
	private IndexMetadata metadata;
	private List<DataRow> rows;
	/** The columns of passthrough rows: the @isschema rows that come before them. */
	private final List<DataRow> schema = new ArrayList<DataRow>();

	public DbCommand(DriverConnection connection, int commandType, String commandText) {
		this.connection = connection;
		this.commandType = commandType;
		this.commandText = commandText;
	}

	public DriverConnection getConnection() {
		return connection;
	}

	/** The connection's settings: the command is what its statement's results are opened for. */
	@Override
	public ConnectionSettings getSettings() {
		return connection.getSettings();
	}

	public int getCommandType() {
		return commandType;
	}

	public String getCommandText() {
		return commandText;
	}

	/** The values of the statement's ? parameters. */
	public void setParameters(ParameterContext parameters) {
		this.parameters = parameters;
	}

	/** Runs the statement and returns its rows. */
	public List<DataRow> execute() throws Exception {
		// QueryPassthrough text is not SQL: it runs unparsed.
		if (!connection.getBooleanProperty("QueryPassthrough", false)) {
			// Parsed before the engine is built, because engine.prepare below takes the parsed
			// statement.
			statement = new QueryDocument(commandText);
			statement.parse();
		}
		ElasticsearchDataProvider provider = new ElasticsearchDataProvider(ElasticsearchDataProvider.DISPLAY_NAME,
				String.valueOf(ElasticsearchDataProvider.VERSION), new ElasticsearchBase());
		// What Elasticsearch cannot run, the engine runs on the rows it returns.
		SqlEngine engine = new ResultEvaluator(this);
		// Under QueryPassthrough statement stays null, so prepare gets null and the text goes
		// through as it is.
		ThrottledStatement command = new ThrottledStatement(provider, null, this, engine, new QueryDefinition(commandText, engine.prepare(statement), parameters),
				new ArrayList<ColumnDefinition>(), connection.getPageSize(), null, 0, null, new Hashtable(), this);
		command.execute();
		rows = command.fetchRows();
		// Cleared so a second execute does not keep the schema rows of the one before.
		schema.clear();
		for (DataRow row : rows) {
			// A row with no @isschema value, or one that is not true, counts as data.
			if (StringUtils.toBoolean(row.getValue("@isschema"), false)) {
				schema.add(row);
			}
		}
		// The schema rows are taken out, so the engine and the caller see only data rows.
		rows.removeAll(schema);
		// rows keeps the evaluated rows, which rowColumns reads for a procedure call's columns.
		return rows = engine.evaluate(rows);
	}

	/** The statement the engine grades: the parsed SELECT, or null. */
	public SelectQuery getStatement() {
		return statement == null ? null : statement.getSelect();
	}

	/** The statement's table or view, found once with its columns. */
	public FieldDescriptor getTable() throws ConnectorException {
		// getMetadata sets table as it reads the columns.
		getMetadata();
		return table;
	}

	/** The columns of the statement's table, read once for the command and every page of its rows. */
	public IndexMetadata getMetadata() throws ConnectorException {
		// Needs a parsed statement, so execute() must have run without QueryPassthrough; after
		// that the columns are read only once.
		if (metadata == null) {
			TableRef ref = statement.getTableRef();
			ConnectionSettings settings = connection.getSettings();
			table = TypeMapper.findTable(settings, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName(), true, false);
			metadata = new IndexMetadata(TypeMapper.getColumns(settings, table.getCatalog(), table.getDescription(), table.getSchema()));
		}
		return metadata;
	}

	/** Whether the statement changes documents (INSERT, UPDATE, UPSERT, DELETE); known once execute() has parsed it. */
	public boolean isUpdate() {
		// False before execute() and for passthrough text, where no statement is parsed.
		return statement != null && statement.getOperation() != OperationType.SELECT && statement.getOperation() != OperationType.CALL_OPERATION;
	}

	/**
	 * The columns of the rows of a SELECT: each select item, labelled by its alias; * stands for the
	 * table's columns. A column of the table has the JDBC type of its data type, an aggregate that of
	 * its value; other items are text. A procedure call's columns are those of its rows; passthrough
	 * rows have the columns of their @isschema rows.
	 */
	public List<ColumnDefinition> getColumns() throws ConnectorException {
		List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		// Passthrough: there is no parsed statement, so the columns come from the schema rows'
		// ColumnName and type.
		if (statement == null) {
			for (DataRow column : schema) {
				String name = column.getValue("ColumnName");
				columns.add(new ColumnDefinition(name, name, TypeMapper.toSqlType(column.getValue("type"))));
			}
			return columns;
		}
		if (statement.getOperation() == OperationType.CALL_OPERATION) {
			// Needs the rows of execute(): a call's columns are known only from its result.
			return rowColumns(columns);
		}
		IndexMetadata metadata = getMetadata();
		for (ColumnExpression item : statement.getSelect().getColumns()) {
			if (item instanceof AsteriskColumn) {
				for (int i = 0; i < metadata.getColumnCount(); i++) {
					String name = metadata.getColumnName(i);
					columns.add(new ColumnDefinition(name, name, TypeMapper.toSqlType(metadata.getColumn(i).dataType)));
				}
			} else if (item instanceof ColumnIdentifier && metadata.hasColumn(item.getName())) {
				String name = metadata.resolveName(item.getName());
				int type = TypeMapper.toSqlType(metadata.getColumn(metadata.getColumnIndex(name)).dataType);
				// The label is the alias when there is one, else the name as resolved in the
				// table.
				columns.add(new ColumnDefinition(StringUtils.defaultIfNull(item.getAlias(), name), name, type));
			} else {
				String name = StringUtils.defaultIfNull(item.getAlias(), item.getIdentifier());
				columns.add(new ColumnDefinition(name, name, item instanceof FunctionCall ? getType((FunctionCall) item, metadata) : Types.VARCHAR));
			}
		}
		return columns;
	}

	/** The columns of a procedure's rows as text, in the order they first appear. */
	private List<ColumnDefinition> rowColumns(List<ColumnDefinition> columns) {
		List<String> names = new ArrayList<String>();
		for (DataRow row : rows) {
			for (String name : row.getColumns().keySet()) {
				// names keeps first-seen order, so a column missing from early rows is added where
				// it first appears.
				if (!names.contains(name)) {
					names.add(name);
					columns.add(new ColumnDefinition(name, name, Types.VARCHAR));
				}
			}
		}
		return columns;
	}

	/**
	 * The JDBC type of an aggregate as Elasticsearch returns it: counts are whole numbers, AVG and the
	 * SUM, MIN or MAX of a number are doubles, and those of a date column are dates. A function the
	 * driver runs has the type its descriptor gives; other functions (DOCUMENT(*)) are text.
	 */
	private static int getType(FunctionCall function, IndexMetadata metadata) throws ConnectorException {
		// Compared in lower case, so COUNT and count are the same.
		String name = function.getName().toLowerCase();
		if (name.equals("count") || name.equals("count_distinct"))
			return Types.BIGINT;
		if (!name.equals("avg") && !name.equals("sum") && !name.equals("min") && !name.equals("max"))
			return ScalarEvaluator.getResultType(function.getName());
		Object column = function.getArguments().get(0);
		// AVG of a date column is still a double; SUM, MIN and MAX of a TIMESTAMP column stay
		// TIMESTAMP.
		if (!name.equals("avg") && column instanceof ColumnIdentifier && metadata.getTypeOfColumn(((ColumnIdentifier) column).getName()) == Types.TIMESTAMP)
			return Types.TIMESTAMP;
		return Types.DOUBLE;
	}
}
