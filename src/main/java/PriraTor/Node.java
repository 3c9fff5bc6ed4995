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
	private final Map<String, String> attributes = new LinkedHashMap<>();

	/** The attribute's value, or null when the node has none of that name. */
	public String getAttributeValue(String name, boolean option) throws ConnectorException {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) throws ConnectorException {
		attributes.put(name, value);
	}

	/** The names of the node's attributes, in the order they were first set. */
	public Vector getAttributeNames(String prefix, boolean option) {
		return new Vector<>(attributes.keySet());
	}
}
