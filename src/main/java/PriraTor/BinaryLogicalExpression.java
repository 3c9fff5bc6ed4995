package PriraTor;

/**
 * Two conditions joined by AND or OR.
 */
public class BinaryLogicalExpression extends WhereExpression {
	private final Expression left;
	private final LogicalOperator operator;
	private final Expression right;

	/** The left condition may be null, which leaves only the right one. */
	public BinaryLogicalExpression(Expression left, LogicalOperator operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	@Override
	public String getIdentifier() {
		// Example: a AND b gives "(a AND b)"; without a left side, "(b)".
		return "(" + (left == null ? "" : left.getIdentifier() + " " + operator.name().toUpperCase() + " ") + right.getIdentifier() + ")";
	}
}
