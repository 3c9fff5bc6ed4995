package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds JSON text from values addressed by paths such as "/json/doc/name" or "/tags[1]". The first
 * segment names the root, whose value toString() writes; "name[i]" is item i of the array name, and
 * a segment "Row" or "Row[i]" is item 0 or i of the array above it.
 */
public class ValueSink {
	private static final int OBJECT = 0;
	private static final int ARRAY = 1;
	private static final int VALUE = 2;

	/**
	 * One JSON place: raw holds a scalar, keys with children an object, children alone an array;
	 * keys and children always have the same length.
	 */
	private static class Node {
		int kind = VALUE;
		String raw;
		final List<String> keys = new ArrayList<String>();
		final List<Node> children = new ArrayList<Node>();
	}

	private final Node root = new Node();
	private boolean createMissing = true;
	private boolean overwrite = true;

	/** Whether put may create the objects and arrays on its path (true). */
	public void setCreateMissing(boolean createMissing) {
		this.createMissing = createMissing;
	}

	/** Whether put replaces a value that is already set (true). */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** Sets a raw JSON scalar (null writes null; "{}" makes the place an object, keeping what it holds). */
	public void append(String path, String raw) throws ConnectorException {
		// append always creates its path, whatever setCreateMissing says.
		Node node = find(path, true);
		if ("{}".equals(raw)) {
			if (node.kind != OBJECT) {
				node.kind = OBJECT;
				node.raw = null;
			}
		} else {
			set(node, raw == null ? "null" : raw);
		}
	}

	/** Sets a value, written as jsonType says (a JsonNode constant). */
	public void put(String path, String value, int jsonType) throws ConnectorException {
		Node node = find(path, createMissing);
		// Without overwrite, a place holding a value, even a JSON null, or an object or array is
		// kept; a new place is still filled.
		if (!overwrite && (node.raw != null || node.kind != VALUE)) {
			return;
		}
		if (value == null) {
			set(node, "null");
		} else if (jsonType == JsonNode.STRING) {
			set(node, StringUtils.quoteJson(value));
		} else {
			set(node, value);
		}
	}

	/** Places the JSON text json at path, as objects, arrays and values that later puts can address. */
	public void putJson(String path, String json) throws ConnectorException {
		// Stack of the objects and arrays still open, innermost last.
		final List<Node> containers = new ArrayList<Node>();
		// An array of one so the handler can change it; it holds the place the next value fills,
		// or null inside an array.
		final Node[] target = {find(path, createMissing)};
		JsonStreamParser parser = new JsonStreamParser(new JsonHandler() {
			// The node the next value or bracket fills: a member just named, the root, or a new array item.
			private Node next() {
				Node node = target[0];
				target[0] = null;
				// Inside an array, each value or bracket appends a new item at the end.
				return node != null ? node : item(containers.get(containers.size() - 1), containers.get(containers.size() - 1).children.size());
			}

			public void onKey(String key) {
				// The member is created now and filled by the next value or bracket.
				target[0] = child(containers.get(containers.size() - 1), key);
			}

			public void onOpen(String name) {
				if (name.equals("{") || name.equals("[")) {
					Node node = next();
					set(node, null);
					node.kind = name.equals("{") ? OBJECT : ARRAY;
					containers.add(node);
				}
			}

			public void onClose(String name) {
				if (name.equals("}") || name.equals("]")) {
					containers.remove(containers.size() - 1);
				}
			}

			public void onValue(String value) {
				set(next(), value);
			}

			// Parse errors are ignored; what was read before them stays in place.
			public void onError(String message) {
			}
		});
		// Bracket events are needed to build nested objects and arrays.
		parser.config("FireEventsOnBrackets=True");
		parser.config("CacheContent=False");
		parser.input(json);
		parser.flush();
	}

	/**
	 * Makes the node a scalar and drops any members or items.
	 */
	private static void set(Node node, String raw) {
		node.kind = VALUE;
		node.raw = raw;
		node.keys.clear();
		node.children.clear();
	}

	private static Node child(Node parent, String key) {
		// Changing the kind drops the old content, so a scalar or array at this place is lost.
		if (parent.kind != OBJECT) {
			parent.kind = OBJECT;
			parent.raw = null;
			parent.keys.clear();
			parent.children.clear();
		}
		int i = parent.keys.indexOf(key);
		if (i >= 0) {
			return parent.children.get(i);
		}
		Node node = new Node();
		parent.keys.add(key);
		parent.children.add(node);
		return node;
	}

	private static Node item(Node parent, int index) {
		if (parent.kind != ARRAY) {
			parent.kind = ARRAY;
			parent.raw = null;
			parent.keys.clear();
			parent.children.clear();
		}
		// Pads with empty items up to index; example: index 2 on an empty array adds three items,
		// the first two written as null.
		while (parent.children.size() <= index) {
			parent.keys.add(null);
			parent.children.add(new Node());
		}
		return parent.children.get(index);
	}

	private Node find(String path, boolean create) throws ConnectorException {
		// Segment 0 is the root's name and is not walked; example: "/json/doc/name" walks doc,
		// then name.
		String[] segments = StringUtils.split(path, true, "/");
		Node node = root;
		for (int s = 1; s < segments.length; s++) {
			String segment = segments[s];
			int index = -1;
			int bracket = segment.indexOf('[');
			if (bracket >= 0 && segment.endsWith("]")) {
				// An index that cannot be read is taken as 0, the default given here.
				index = StringUtils.toInt(segment.substring(bracket + 1, segment.length() - 1), 0);
				segment = segment.substring(0, bracket);
			}
			if (segment.equals("Row")) {
				// Row addresses an item of the current node itself, item 0 when no index is given.
				node = item(node, Math.max(index, 0));
				continue;
			}
			// Without create, a missing member is an error; items, Row included, are still made.
			if (!create && (node.kind != OBJECT || node.keys.indexOf(segment) < 0)) {
				throw new ConnectorException("ValueSink", "The path " + path + " does not exist.");
			}
			node = child(node, segment);
			if (index >= 0) {
				node = item(node, index);
			}
		}
		// A root written as "name[i]" is an array itself.
		if (segments.length > 0 && segments[0].endsWith("]") && segments.length == 1) {
			node = item(root, StringUtils.toInt(segments[0].substring(segments[0].indexOf('[') + 1, segments[0].length() - 1), 0));
		} else if (segments.length > 1 && segments[0].endsWith("]")) {
			// A root with an index takes no further segments.
			throw new ConnectorException("ValueSink", "The path " + path + " is not valid.");
		}
		return node;
	}

	private static void write(Node node, StringBuilder out) {
		if (node.kind == OBJECT) {
			out.append('{');
			for (int i = 0; i < node.keys.size(); i++) {
				// Members are written in the order they were first added.
				out.append(i > 0 ? "," : "").append(StringUtils.quoteJson(node.keys.get(i))).append(':');
				write(node.children.get(i), out);
			}
			out.append('}');
		} else if (node.kind == ARRAY) {
			out.append('[');
			for (int i = 0; i < node.children.size(); i++) {
				out.append(i > 0 ? "," : "");
				write(node.children.get(i), out);
			}
			out.append(']');
		} else {
			// A place that was never set is written as null.
			out.append(node.raw == null ? "null" : node.raw);
		}
	}

	/** The JSON text of the root's value; "" when nothing was set. */
	@Override
	public String toString() {
		// Only a root that was never set gives the empty text.
		if (root.kind == VALUE && root.raw == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		write(root, out);
		return out.toString();
	}
}
