package PriraTor;

/**
 * A statement that may have an ORDER BY.
 */
public class OrderedQuery extends Query {
	ExpressionList<OrderByItem> orderBy;

	/** The ORDER BY items, or null. */
	public ExpressionList<OrderByItem> getOrderBy() {
		return orderBy;
	}
}
