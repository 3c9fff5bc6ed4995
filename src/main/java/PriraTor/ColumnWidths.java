package PriraTor;

/**
 * The longest value of each column attribute that a schema file aligns.
 */
class ColumnWidths {
	/**
	 * Each field is the longest length seen so far, starting at zero.
	 */
	public int name;
	public int type;
	public int xPath;
	public int valueFormat;
	public int sourceField;
}
