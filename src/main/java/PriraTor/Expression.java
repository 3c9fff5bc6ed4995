package PriraTor;

/**
 * A node of a parsed SQL statement: a column, a literal, a function call, a condition...
 */
public abstract class Expression {
	private ColumnInfo type;

	/** The value of the expression where it is known without a row; the null value otherwise. */
	public ColumnValue getValue() {
		return ColumnValue.getNullValue();
	}

	/** The canonical text of the expression, such as "x" or "count(x)"; equal expressions give equal texts. */
	public abstract String getIdentifier();

	/** Whether the expression is resolved to a column of a table, which getType describes. */
	public boolean hasType() {
		return type != null;
	}

	public ColumnInfo getType() {
		return type;
	}

	public void setType(ColumnInfo type) {
		this.type = type;
	}

	public void accept(Visitor visitor) throws Exception {
		visitor.visit(this);
	}

	protected void copyFrom(Expression clone) {
	}
}
