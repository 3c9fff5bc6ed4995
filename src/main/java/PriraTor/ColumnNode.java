package PriraTor;

/**
 * A function argument that names a column; it is resolved once its expression has the column's type.
 */
public class ColumnNode implements ArgumentNode {
	private final Expression expression;

	public ColumnNode(Expression expression) {
		this.expression = expression;
	}

	public Expression getExpression() {
		return expression;
	}

	@Override
	public boolean isResolved() {
		// Resolved only once the column's expression carries a type.
		return expression.hasType();
	}
}
