package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A field of an Elasticsearch mapping, as GetTables reads it: an object with child fields, a
 * property with its type, format, analysis and multi-fields, or an array.
 */
public class PropertyNode {
	/**
	 * The values of kind. setKind lets a node change kind after it is made.
	 */
	public static final int OBJECT = 0;
	public static final int PROPERTY = 1;
	public static final int ARRAY = 2;

	private int kind;
	private final String name;
	private PropertyNode parent;
	/**
	 * addChild does not set the child's parent; callers set both.
	 */
	private final List<PropertyNode> children = new ArrayList<PropertyNode>();
	private String type = "";
	private String format = "";
	/**
	 * A property counts as analyzed unless it is set otherwise.
	 */
	private boolean analyzed = true;
	/**
	 * As a Hashtable, it rejects a null name or type, and a repeated name replaces the earlier
	 * type.
	 */
	private final Hashtable<String, String> fields = new Hashtable<String, String>();

	public PropertyNode(int kind, String name) {
		this.kind = kind;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public PropertyNode getParent() {
		return parent;
	}

	public void setParent(PropertyNode parent) {
		this.parent = parent;
	}

	public void addChild(PropertyNode child) {
		children.add(child);
	}

	/**
	 * The live list, not a copy.
	 */
	public List<PropertyNode> getChildren() {
		return children;
	}

	public PropertyNode getChild(int index) {
		return children.get(index);
	}

	/** The mapping type, or "" when the mapping gives none. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isAnalyzed() {
		return analyzed;
	}

	public void setAnalyzed(boolean analyzed) {
		this.analyzed = analyzed;
	}

	/** A multi-field of the property: its name and type. */
	public void addField(String name, String type) {
		fields.put(name, type);
	}

	public Hashtable<String, String> getFields() {
		return fields;
	}
}
