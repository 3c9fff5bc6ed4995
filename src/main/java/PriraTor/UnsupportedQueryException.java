package PriraTor;

/**
 * A statement that the operation given it does not run.
 */
public class UnsupportedQueryException extends ConnectorException {
	public UnsupportedQueryException(String message) {
		// UnsupportedQuery is the source every such error reports.
		super("UnsupportedQuery", message);
	}
}
