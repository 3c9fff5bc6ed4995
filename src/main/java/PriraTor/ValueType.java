package PriraTor;

/**
 * A column type of the TDS wire protocol: its type byte (as a signed value), its length in bytes, its
 * precision and scale, and for text types the collation.
 */
class ValueType {
	/**
	 * Type bytes are widened from signed bytes: 0x68 and 0x26 stay positive, 0xE7 in nvarchar
	 * becomes -25.
	 */
	static final ValueType BIT = new ValueType((byte)0x68, (short)1, 0, 0, null);
	static final ValueType INTEGER = new ValueType((byte)0x26, (short)4, 10, 0, null);
	/** NVARCHAR of the longest length, in the session's collation. */
	static final ValueType STRING = nvarchar((short)8000, null);

	public final int dataType;
	final short length;
	final int precision;
	final int scale;
	private final Collation collation;

	private ValueType(byte dataType, short length, int precision, int scale, Collation collation) {
		this.dataType = dataType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.collation = collation;
	}

	/** NVARCHAR (type byte 0xE7) of the given maximum length in bytes. */
	static ValueType nvarchar(short maxLength, Collation collation) {
		return new ValueType((byte)0xE7, maxLength, 0, 0, collation);
	}

	/** The type of a value: INTEGER for an Integer, else STRING. */
	static ValueType of(Object value) {
		// Everything other than an Integer, null included, is typed STRING.
		return value instanceof Integer ? INTEGER : STRING;
	}
}
