/*
 * An arithmetic node holding two operands and the operator text; getIdentifier renders it fully
 * parenthesized.
 */
package PriraTor;

/**
 * Two operands joined by +, -, *, / or %.
 */
public class ArithmeticExpression extends Expression {
	private final Expression left;
	private final String operator;
	private final Expression right;

	public ArithmeticExpression(Expression left, String operator, Expression right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public String getOperator() {
		return operator;
	}

	public Expression getRight() {
		return right;
	}

	/**
	 * Operands L and R with * give (L * R), and nested operands keep their own parentheses.
	 */
	@Override
	public String getIdentifier() {
		return "(" + left.getIdentifier() + " " + operator + " " + right.getIdentifier() + ")";
	}
}
