package PriraTor;

/**
 * A parsed statement: its columns (the select list, or the columns given values) and its WHERE
 * condition. A statement of more than one row of values carries them all as its batch values.
 */
public class Query {
	ExpressionList<ColumnExpression> columns;
	WhereExpression where;
	ExpressionList<ExpressionList<ColumnExpression>> batchValues;

	/** The columns, or null when the statement has none. */
	public ExpressionList<ColumnExpression> getColumns() {
		return columns;
	}

	/** The WHERE condition, or null. */
	public WhereExpression getWhere() {
		return where;
	}

	/** Every row of values of a statement with more than one row, else null. */
	public ExpressionList<ExpressionList<ColumnExpression>> getBatchValues() {
		return batchValues;
	}
}
