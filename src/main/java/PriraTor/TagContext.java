package PriraTor;

import java.util.Vector;

/**
 * A tag of a script as it was read: its name, attributes and text, the tag it stands in and the
 * tags inside it, and the element made of it (content).
 */
class TagContext {
	/** The script the tag was read from. */
	public ScriptFrame script;
	public final Vector<Attribute> attributes = new Vector<>();
	public String text = "";
	/** The content type of what the tag writes. */
	public String type;
	/** The element made of the tag, such as a CacheableElement; null for a tag of text only. */
	public Object content;
	private final String qualifiedName;
	private final TagContext parent;
	private final Vector<TagContext> children = new Vector<>();

	/** A tag named prefix:name inside parent (null at the top), read from parent's script. */
	TagContext(String qualifiedName, TagContext parent) {
		this.qualifiedName = qualifiedName;
		this.parent = parent;
		if (parent != null) {
			script = parent.script;
			parent.children.add(this);
		}
	}

	TagContext getParent() {
		return parent;
	}

	Vector<TagContext> getChildren() {
		return children;
	}

	String getQualifiedName() {
		return qualifiedName;
	}

	/** The name without its prefix: script for rsb:script. */
	String getLocalName() {
		return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
	}
}
