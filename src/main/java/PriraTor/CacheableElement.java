package PriraTor;

/**
 * The element made of a script tag: it writes its output to a page when the script runs, and is
 * visited when the script is compiled.
 */
interface CacheableElement {
	/**
	 * This writes into the page's current output stream each time the script runs.
	 */
	void write(PageContext page) throws ConnectorException;

	void visit(Evaluable visitor) throws ConnectorException;
}
