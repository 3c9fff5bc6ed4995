package PriraTor;

/**
 * Visits the nodes of a parsed SQL statement.
 */
public interface Visitor {
	/**
	 * May throw any exception, so callers must handle Exception.
	 */
	void visit(Expression expression) throws Exception;
}
