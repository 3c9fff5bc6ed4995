package PriraTor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A node of the script engine's documents, with named attributes; operations see one as a DataRow
 * through RowAdapter. The flags of the attribute methods are the engine's: a node that stores its
 * attributes has no use for them, nor for the prefix.
 */
class Node {
	/**
	 * A LinkedHashMap keeps names in first-set order; setting a name again keeps its place.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<>();

	/** The attribute's value, or null when the node has none of that name. */
	public String getAttributeValue(String name, boolean option) throws ConnectorException {
		return attributes.get(name);
	}

	/** The attribute, or null when the node has none of that name. */
	public Object findAttribute(String name, boolean option) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) throws ConnectorException {
		attributes.put(name, value);
	}

	/** The names of the node's attributes, in the order they were first set. */
	public Vector getAttributeNames(String prefix, boolean option) {
		// A copy, so changing the Vector does not change the node.
		return new Vector<>(attributes.keySet());
	}

	/** Sets this node's attributes to the other node's values, keeping the attributes it does not have. */
	public void copyFrom(Node other, boolean option) {
		attributes.putAll(other.attributes);
	}

	/** Removes the named attribute, or every attribute for "*". */
	public void clear(String name) {
		// Only exactly "*" clears everything. A null name throws NullPointerException.
		if (name.equals("*"))
			attributes.clear();
		else
			attributes.remove(name);
	}
}
