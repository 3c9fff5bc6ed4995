package PriraTor;

/**
 * A SELECT.
 */
public class SelectQuery extends OrderedQuery implements SqlNode {
	/**
	 * Matched by exact, case-sensitive name; isAggregate and ScalarEvaluator's aggregates depend
	 * on this list.
	 */
	static final java.util.List<String> AGGREGATES = java.util.Arrays.asList("COUNT", "SUM", "AVG", "MIN", "MAX", "COUNT_DISTINCT");
	boolean distinct;

	public SelectQuery() {
	}

	/** A SELECT on that connection. */
	public SelectQuery(ConnectionSettings connection) {
		this.connection = connection;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/** The tables of FROM: the one table, or none. */
	public ExpressionList<TableRef> getTables() {
		ExpressionList<TableRef> tables = new ExpressionList<TableRef>();
		// There is at most one table: with no FROM the list is empty.
		if (from != null)
			tables.add(from);
		return tables;
	}

	public String getTableName() {
		return from == null ? null : from.getTableName();
	}

	/** The HAVING condition; the parser reads none, so null. */
	public WhereExpression getHaving() {
		return null;
	}

	/** The function calls of the select list. */
	public ExpressionList<FunctionCall> getFunctions() {
		ExpressionList<FunctionCall> functions = new ExpressionList<FunctionCall>();
		for (ColumnExpression column : columns)
			if (column instanceof FunctionCall)
				functions.add((FunctionCall) column);
		return functions;
	}

	/** Whether the select list calls COUNT, SUM, AVG, MIN, MAX or COUNT_DISTINCT. */
	public boolean hasAggregates() {
		// Only calls at the top of the select list are checked; an aggregate nested inside another
		// call is not seen.
		for (FunctionCall function : getFunctions())
			if (isAggregate(function))
				return true;
		return false;
	}

	static boolean isAggregate(Expression e) {
		// Anything other than a FunctionCall is never an aggregate.
		return e instanceof FunctionCall && AGGREGATES.contains(((FunctionCall) e).getName());
	}
}
