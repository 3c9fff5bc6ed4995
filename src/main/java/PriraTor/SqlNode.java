package PriraTor;

/**
 * A node of a statement as the engine resolves it against the tables.
 */
public interface SqlNode {
	/** Whether the node is resolved, e.g. a column to its table's column. */
	boolean isResolved();
}
