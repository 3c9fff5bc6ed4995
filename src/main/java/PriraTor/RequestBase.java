package PriraTor;

/**
 * Connection settings made for a named function, which also create the statements of the
 * connection.
 */
public abstract class RequestBase extends ConnectionSettings {
	private final String functionName;

	/**
	 * The function name is set once and stays for the life of the settings.
	 */
	public RequestBase(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	/** The factory that turns statement text into commands for this connection. */
	public abstract StatementFactory createStatementFactory();
}
