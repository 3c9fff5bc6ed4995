package PriraTor;

/**
 * A '?' of a statement. It reads as NULL until a value is bound to it with setValue.
 */
public class QueryParameter extends LiteralValue {

	/**
	 * Starts as a NULL literal, so an unbound ? reads as NULL.
	 */
	public QueryParameter() {
		super(LiteralType.NULL, null);
	}

	public void setValue(ColumnValue value) {
		this.value = value;
	}

	@Override
	public String getIdentifier() {
		return "?";
	}
}
