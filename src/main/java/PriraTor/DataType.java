package PriraTor;

/**
 * A column type of the TDS wire protocol: its type byte (as a signed value), and for text types
 * the maximum length and the collation.
 */
class DataType {
	static final DataType BIT = new DataType((byte)0x68, (short)1, null);

	public final int code;
	private final short maxLength;
	private final Collation collation;

	private DataType(byte code, short maxLength, Collation collation) {
		this.code = code;
		this.maxLength = maxLength;
		this.collation = collation;
	}

	/** NVARCHAR (type byte 0xE7) of the given maximum length in bytes. */
	static DataType nvarchar(short maxLength, Collation collation) {
		return new DataType((byte)0xE7, maxLength, collation);
	}
}
