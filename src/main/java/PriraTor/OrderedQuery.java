package PriraTor;

/**
 * A statement that reads or changes the rows of one table and may have a GROUP BY, an ORDER BY, a
 * LIMIT and an OFFSET.
 */
public class OrderedQuery extends Query {
	TableRef from;
	ExpressionList<Expression> groupBy;
	ExpressionList<OrderByItem> orderBy;
	/**
	 * -1 means that no LIMIT was given; 0 is a real limit that allows no rows.
	 */
	int limit = -1;
	/**
	 * -1 means that no OFFSET was given, which is not the same as OFFSET 0.
	 */
	int offset = -1;

	/** The table, or null for a SELECT without FROM. */
	public TableRef getFrom() {
		return from;
	}

	/** The joins of the table; the parser reads none, so null. */
	public ExpressionList<JoinClause> getJoins() {
		return null;
	}

	/** The GROUP BY items, or null. */
	public ExpressionList<Expression> getGroupBy() {
		return groupBy;
	}

	/** The ORDER BY items, or null. */
	public ExpressionList<OrderByItem> getOrderBy() {
		return orderBy;
	}

	/** The LIMIT, or -1. */
	public int getLimit() {
		return limit;
	}

	/** The OFFSET, or -1. */
	public int getOffset() {
		return offset;
	}
}
