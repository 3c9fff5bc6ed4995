package PriraTor;

/**
 * Two operands compared: =, <>, <, <=, >, >=, IN, NOT IN, IS [NOT] NULL, LIKE or CONTAINS.
 */
public class ComparisonExpression extends WhereExpression {
	private final Expression left;
	private final ComparisonOperator operator;
	private final Expression right;

	public ComparisonExpression(Expression left, ComparisonOperator operator, Expression right) {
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

	public ComparisonOperator getOperator() {
		return operator;
	}

	/** The operator as SQL writes it, e.g. ">=" or "LIKE". */
	public String getOperatorName() {
		return operator.text;
	}

	/** The name of the left operand when it is a column, else null. */
	public String getLeftColumnName() {
		// Null when the left operand is not a ColumnExpression.
		return left instanceof ColumnExpression ? ((ColumnExpression) left).getName() : null;
	}

	/**
	 * As getLeftColumnName, for the right operand.
	 */
	public String getRightColumnName() {
		return right instanceof ColumnExpression ? ((ColumnExpression) right).getName() : null;
	}

	@Override
	public String getIdentifier() {
		// The operands' identifiers around the operator text, e.g. a column Price with >= starts
		// "price >= ".
		return left.getIdentifier() + " " + operator.text + " " + right.getIdentifier();
	}
}
