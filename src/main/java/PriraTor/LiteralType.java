package PriraTor;

/**
 * The kind of a literal value.
 */
public enum LiteralType {
	/**
	 * LiteralValue maps NULL to the shared null value; every other kind keeps its text.
	 */
	NULL, NUMBER, BOOLEAN, STRING, DATETIME, UNKNOWN
}
