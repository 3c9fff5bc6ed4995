package PriraTor;

/**
 * An ORDER BY item: an expression and its direction.
 */
public class OrderByItem {
	private final Expression expression;
	private final SortDirection direction;

	public OrderByItem(Expression expression, SortDirection direction) {
		this.expression = expression;
		this.direction = direction;
	}

	public Expression getExpression() {
		return expression;
	}

	/** The column name of a column item, else the expression's identifier. */
	public String getColumnName() {
		// A column item gives its name alone; any other expression gives its full text, which
		// serves as its name.
		return expression instanceof ColumnExpression ? ((ColumnExpression) expression).getName() : expression.getIdentifier();
	}

	public SortDirection getDirection() {
		return direction;
	}
}
