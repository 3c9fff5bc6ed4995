package PriraTor;

/**
 * What a client session's statements run in: its user @variables, the system @@variables, the columns
 * it knows, the TDS version it speaks, and the connection its statements run on.
 */
class QueryContext {
	final VariableTable userVariables = new VariableTable();
	final VariableTable systemVariables = new VariableTable();
	final VariableTable columns = new VariableTable();
	/**
	 * The TDS version of the session's client.
	 */
	int protocol;
	ConnectionSettings dataSource;
}
