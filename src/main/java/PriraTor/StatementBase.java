package PriraTor;

import java.util.Hashtable;
import java.util.List;

/**
 * A statement that the provider's engine runs on a connection (context, which the query engine
 * gives): prepare() takes the query's parsed statement as the one to call (procedure), or its
 * text (target) when it runs unparsed; bindParameters() gives its ? parameters their values.
 * Subclasses open the result and fetch its rows.
 */
public abstract class StatementBase {
	protected DriverConnection context;
	protected ElasticsearchDataProvider provider;
	protected QueryDefinition query;
	protected List<ColumnDefinition> columns;
	protected int blockSize;
	protected Object blockContext;
	protected OperationType operation;
	/** The inputs of the statement's operation. */
	protected Hashtable properties;
	/** The parsed statement, a QueryDocument. */
	protected Object procedure;
	/** The text to run when nothing was parsed. */
	protected Object target;
	protected TableResolver tables;

	protected StatementBase(ElasticsearchDataProvider provider, TableDefinition table, QueryEngine engine, SqlEngine sqlEngine, QueryDefinition query,
			List<ColumnDefinition> columns, int blockSize, Object blockContext, int timeout, OperationType operation, Hashtable properties) {
		this.provider = provider;
		this.context = engine.getConnection();
		this.query = query;
		this.columns = columns;
		this.blockSize = blockSize;
		this.blockContext = blockContext;
		this.operation = operation;
		this.properties = properties;
		this.tables = new TableResolver(context.getSettings());
	}

	public abstract void execute() throws Exception;

	public abstract List<DataRow> fetchRows() throws ConnectorException;

	/** The parsed statement is the one to call; without one (QueryPassthrough) the text runs as it is. */
	protected void prepare() {
		target = query.getName();
		procedure = query.getDocument();
		if (query.getDocument() != null) {
			operation = query.getDocument().getOperation();
		}
	}

	/** Gives the statement's ? parameters the values set in the parameter context, by position from 1. */
	protected void bindParameters(QueryDefinition query, int blockSize, ParameterContext parameters, List<ColumnDefinition> columns,
			Hashtable properties, Object blockContext, Object options) {
		if (parameters == null || !(procedure instanceof QueryDocument)) {
			return;
		}
		List<QueryParameter> list = ((QueryDocument) procedure).getParameters();
		for (int i = 0; i < list.size(); i++) {
			if (parameters.getValue(i + 1) != null) {
				list.get(i).setValue(parameters.getValue(i + 1));
			}
		}
	}
}
