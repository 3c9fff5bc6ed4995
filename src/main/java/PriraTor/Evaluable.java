package PriraTor;

/**
 * What visits the elements of a script, such as the compiler's KeywordContext.
 */
interface Evaluable {
	/** Raises that this visitor cannot handle the tag. */
	void reportUnsupported(String tagName) throws ConnectorException;
}
