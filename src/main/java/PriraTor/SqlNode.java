package PriraTor;

/**
 * A node of a statement as the engine resolves it against the tables: an argument of a function, or
 * a statement that a client session runs (a SELECT, an assignment, a column reference).
 */
public interface SqlNode {
	/** Whether the node is resolved, e.g. a column to its table's column; a node with nothing to resolve is. */
	default boolean isResolved() {
		return true;
	}
}
