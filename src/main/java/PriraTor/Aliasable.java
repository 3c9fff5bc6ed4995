package PriraTor;

/**
 * A select-list item that may carry an alias.
 */
public interface Aliasable {
	String getAlias();
}
