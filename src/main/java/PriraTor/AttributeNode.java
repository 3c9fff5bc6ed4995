package PriraTor;

/**
 * A node whose attributes are worked out when they are read, under names that start with its
 * prefix.
 */
abstract class AttributeNode extends Node {
	protected String prefix;

	public abstract Node createChild(String name, boolean option);
}
