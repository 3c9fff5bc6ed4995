package PriraTor;

/**
 * The type of a column: a type code, a size, a flag, and the native type number.
 */
class ColumnType {
	protected int typeCode;
	protected int size;
	protected boolean flag;
	protected int nativeType;

	/**
	 * Sets everything but nativeType, which keeps its earlier value.
	 */
	protected void configure(int typeCode, int size, boolean flag) {
		this.typeCode = typeCode;
		this.size = size;
		this.flag = flag;
	}
}
