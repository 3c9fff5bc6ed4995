package PriraTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A node of a JSON query being built: an object, an array or a value. An object's children that
 * share a name are written once, their contents merged.
 */
public class JsonQueryNode {
	public static final int OBJECT = 0;
	public static final int ARRAY = 1;
	public static final int VALUE = 2;

	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int RAW = 3;

	private final int kind;
	private final String name;
	private final String value;
	private final int valueType;
	private final List<JsonQueryNode> children = new ArrayList<JsonQueryNode>();

	public JsonQueryNode(int kind, String name) {
		this(kind, name, null, STRING);
	}

	/** A value node; a STRING value is quoted and escaped, the other types are written as they are. */
	public JsonQueryNode(int kind, String name, String value, int valueType) {
		this.kind = kind;
		this.name = name;
		this.value = value;
		this.valueType = valueType;
	}

	public void add(JsonQueryNode child) {
		children.add(child);
	}

	public String getName() {
		return name;
	}

	/**
	 * Appends the prefix, then the node: with its name as key when named is set, else its content
	 * alone, so that the root of a query writes only {...}.
	 */
	public void write(String prefix, StringBuilder out, boolean named) {
		out.append(prefix);
		// An unnamed node writes no key even when named is set.
		if (named && name.length() > 0)
			out.append(StringUtils.quoteJson(name)).append(':');
		if (kind == VALUE) {
			// A null value is written as null whatever its type; NUMBER, BOOLEAN and RAW text must
			// already be valid JSON.
			out.append(value == null ? "null" : valueType == STRING ? StringUtils.quoteJson(value) : value);
			return;
		}
		out.append(kind == ARRAY ? '[' : '{');
		String separator = "";
		for (JsonQueryNode child : merged()) {
			// A named child of an array gets its own object: a child "match" writes
			// [{"match":...}].
			if (kind == ARRAY && child.name.length() > 0) {
				child.write(separator + "{", out, true);
				out.append('}');
			}
			else
				child.write(separator, out, kind == OBJECT);
			separator = ",";
		}
		out.append(kind == ARRAY ? ']' : '}');
	}

	private Iterable<JsonQueryNode> merged() {
		// Only objects merge; arrays keep every child, duplicates included.
		if (kind != OBJECT)
			return children;
		LinkedHashMap<String, JsonQueryNode> byName = new LinkedHashMap<String, JsonQueryNode>();
		for (JsonQueryNode child : children) {
			JsonQueryNode first = byName.get(child.name);
			// A value, or a child of another kind, replaces the earlier one; put keeps the first
			// one's position.
			if (first == null || first.kind == VALUE || first.kind != child.kind)
				byName.put(child.name, child);
			else {
				// Two objects or two arrays of one name merge into a new node, and the original
				// children are left unchanged.
				JsonQueryNode both = new JsonQueryNode(first.kind, first.name);
				both.children.addAll(first.children);
				both.children.addAll(child.children);
				byName.put(child.name, both);
			}
		}
		return byName.values();
	}
}
