package PriraTor;

/**
 * Receives each row that ElasticsearchJsonParser builds; the row is the context's output row.
 */
public interface ItemHandler {
	/**
	 * Called once per built row; read the row from context.getOutput().
	 */
	void handleItem(ItemContext context) throws ConnectorException;
}
