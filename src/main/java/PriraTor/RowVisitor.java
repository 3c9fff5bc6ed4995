package PriraTor;

/**
 * Receives each row that a nested operation pushes (ItemContext.execute).
 */
public interface RowVisitor {
	/**
	 * Called for each pushed row; throwing ConnectorException reports a failure to the caller.
	 */
	void onRow(DataRow row) throws ConnectorException;
}
