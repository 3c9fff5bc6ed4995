package PriraTor;

/**
 * An operation: it reads its inputs from the context and pushes its rows there.
 */
public interface DataReceiver {
	/** The rsb:info XML that describes the operation's inputs and outputs. */
	String getDescription();

	/**
	 * Failures reach the caller as ConnectorException.
	 */
	void execute(ItemContext context) throws ConnectorException;
}
