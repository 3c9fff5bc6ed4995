package PriraTor;

/**
 * A statement that a client session runs: its parsed node.
 */
public class Statement {
	private final SqlNode expression;

	public Statement(SqlNode expression) {
		this.expression = expression;
	}

	public SqlNode getExpression() {
		return expression;
	}

	/** The statement's text, as its node gives it. */
	public String getText() {
		return String.valueOf(expression);
	}
}
