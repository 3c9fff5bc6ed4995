package PriraTor;

/**
 * A column whose value comes from an expression: an arithmetic select item, or a column given a
 * value by INSERT, UPDATE, UPSERT or a procedure call.
 */
public class ComputedColumn extends ColumnExpression {
	private final Expression expression;

	public ComputedColumn(String name, String alias, Expression expression) {
		super(name, alias);
		this.expression = expression;
	}

	@Override
	public Expression getExpression() {
		return expression;
	}

	@Override
	public boolean matches(String name) {
		// Name or alias, ignoring case; a null name matches nothing.
		return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getAlias()));
	}

	@Override
	public String getIdentifier() {
		// An unnamed computed column is identified by its expression instead.
		return getName() != null ? getName() : expression.getIdentifier();
	}
}
