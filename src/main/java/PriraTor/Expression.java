package PriraTor;

/**
 * A node of a parsed SQL statement: a column, a literal, a function call, a condition...
 */
public abstract class Expression {

	/** The value of the expression where it is known without a row; the null value otherwise. */
	public ColumnValue getValue() {
		return ColumnValue.getNullValue();
	}

	/** The canonical text of the expression, such as "x" or "count(x)"; equal expressions give equal texts. */
	public abstract String getIdentifier();

	public void accept(Visitor visitor) throws Exception {
		visitor.visit(this);
	}

	protected void copyFrom(Expression clone) {
	}
}
