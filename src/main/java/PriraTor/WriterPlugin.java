package PriraTor;

import java.util.List;

/**
 * A destination that rows are written to (CsvFileWriter). A writer may wrap a delegate, to which it
 * hands the calls it does not answer itself.
 */
public interface WriterPlugin {
	ResultStore getSchema();

	/**
	 * The context the writer works in; getContext returns the one set here.
	 */
	void setContext(ItemContext context);

	ItemContext getContext();

	void setConnection(ConnectionSettings connection);

	boolean isReady() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void open() throws Exception;

	void start() throws Exception;

	void stop() throws Exception;

	int getBatchSize() throws Exception;

	void setBatchSize(int batchSize) throws Exception;

	String[] getColumnNames() throws Exception;

	/**
	 * These lookups describe the destination's columns, indexes, keys, fields, procedures and
	 * their parameters.
	 */
	FieldDescriptor[] listColumns(String table) throws Exception;

	FieldDescriptor[] fetchIndexes(String catalog, String table) throws Exception;

	FieldDescriptor[] listKeys(String catalog, String table) throws Exception;

	ColumnInfo[] listFields(String catalog, String schema, String table) throws Exception;

	ProcedureInfo[] listProcedures(String catalog, String schema) throws Exception;

	ParameterInfo[] listProcedureColumns(String catalog, String schema, String procedure) throws Exception;

	/** Readies a statement: a SELECT's columns, or the INSERT whose rows follow. */
	ExecutionResult prepare(QueryDefinition request) throws Exception;

	/** Writes what the statement defines: the columns of a SELECT, or the given values. */
	ExecutionResult writeBatch(QueryDefinition request, List<ColumnValue> rows, int batchSizeInBytes) throws Exception;

	void clearState() throws Exception;

	/** Opens the writer's destination, as its connection settings name it. */
	void openFile() throws Exception;

	/** Closes the destination; what was written is then complete. */
	void finish() throws Exception;

	/**
	 * The wrapped writer that receives the calls this one does not answer.
	 */
	WriterPlugin getDelegate() throws Exception;
}
