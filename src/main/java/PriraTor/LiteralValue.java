package PriraTor;

/**
 * A constant of a statement: a string, number, boolean or NULL.
 */
public class LiteralValue extends Expression {
	protected ColumnValue value;

	/** A NULL literal has the shared null value, whose text is "NULL". */
	public LiteralValue(LiteralType type, String value) {
		this.value = type == LiteralType.NULL ? ColumnValue.getNullValue() : new ColumnValue(type, value);
	}

	@Override
	public ColumnValue getValue() {
		return value;
	}

	/** The java.sql.Types code of the value. */
	public int getDataType() {
		return value.getSqlType();
	}

	@Override
	public String getIdentifier() {
		String text = value.getString("NULL");
		// Only strings are quoted, each quote doubled: it's becomes 'it''s'. Numbers, booleans and
		// NULL stay bare.
		return value.getValueType() == LiteralType.STRING ? "'" + text.replace("'", "''") + "'" : text;
	}
}
