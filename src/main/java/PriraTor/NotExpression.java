/*
 * Wraps a single condition so that its statement text is negated.
 */
package PriraTor;

/**
 * NOT over a condition.
 */
public class NotExpression extends WhereExpression {
	private final Expression expression;

	public NotExpression(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	@Override
	public String getIdentifier() {
		// No brackets are added around the inner text, so negating a = 1 gives NOT a = 1.
		return "NOT " + expression.getIdentifier();
	}
}
