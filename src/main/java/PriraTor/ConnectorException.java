package PriraTor;

/**
 * Error raised by an operation, with the name of the operation or component that raised it.
 */
public class ConnectorException extends Exception {
	private final String source;

	public ConnectorException(String source, String message) {
		super(message);
		// Names the raiser, e.g. "ConnectionPool" or "DataTypes", apart from the message.
		this.source = source;
	}

	/** The operation or component that raised the error. */
	public String getSource() {
		return source;
	}
}
