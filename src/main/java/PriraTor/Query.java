package PriraTor;

/**
 * A parsed statement: its columns (the select list, or the columns given values) and its WHERE
 * condition. A statement of more than one row of values carries them all as its batch values.
 */
public class Query {
	ExpressionList<ColumnExpression> columns;
	WhereExpression where;
	/**
	 * Null for a single-row statement. When set, columns holds the first row.
	 */
	ExpressionList<ExpressionList<ColumnExpression>> batchValues;
	/**
	 * Null when made with the no-argument constructor.
	 */
	ConnectionSettings connection;

	public Query() {
	}

	/** A statement on that connection. */
	public Query(ConnectionSettings connection) {
		this.connection = connection;
	}

	/** The columns, or null when the statement has none. */
	public ExpressionList<ColumnExpression> getColumns() {
		return columns;
	}

	public void setColumns(ExpressionList<ColumnExpression> columns) {
		this.columns = columns;
	}

	/** The WHERE condition, or null. */
	public WhereExpression getWhere() {
		return where;
	}

	/** Every row of values of a statement with more than one row, else null. */
	public ExpressionList<ExpressionList<ColumnExpression>> getBatchValues() {
		return batchValues;
	}

	/** Gives the visitor each column, then the WHERE condition. */
	public void accept(Visitor visitor) throws Exception {
		// Batch values and the connection are not visited.
		if (columns != null)
			for (ColumnExpression column : columns)
				column.accept(visitor);
		if (where != null)
			where.accept(visitor);
	}

	/** Takes the other statement's connection, columns, condition and batch values. */
	protected void copyFrom(Query clone) {
		// Shares the other statement's objects, so later changes to its lists show in both.
		connection = clone.connection;
		columns = clone.columns;
		where = clone.where;
		batchValues = clone.batchValues;
	}
}
