package PriraTor;

/**
 * A node of the script engine's documents; operations see one as a DataRow through RowAdapter,
 * whose values are the node's attributes.
 */
class Node {
	DataRow attributes = new DataRow();

	/** The value of an attribute, or null when the node has none of that name. */
	public Object findAttribute(String name, boolean caseSensitive) {
		for (int i = 0; i < attributes.getColumnCount(); i++) {
			String attribute = attributes.getColumnName(i);
			if (caseSensitive ? attribute.equals(name) : attribute.equalsIgnoreCase(name)) {
				return attributes.getValueAt(i);
			}
		}
		return null;
	}

	public String getAttributeValue(String name, boolean caseSensitive) {
		return (String) findAttribute(name, caseSensitive);
	}
}
