package PriraTor;

/**
 * A SELECT.
 */
public class SelectQuery extends OrderedQuery {
	int limit = -1;
	int offset = -1;
	boolean distinct;
	ExpressionList<Expression> groupBy;

	/** The LIMIT, or -1. */
	public int getLimit() {
		return limit;
	}

	/** The OFFSET, or -1. */
	public int getOffset() {
		return offset;
	}

	public boolean isDistinct() {
		return distinct;
	}

	/** The GROUP BY items, or null. */
	public ExpressionList<Expression> getGroupBy() {
		return groupBy;
	}
}
