package PriraTor;

/**
 * What runs a statement's query: it gives the connection the statement runs on.
 */
public interface QueryEngine {
	/**
	 * The connection on which the statement's query is run.
	 */
	DriverConnection getConnection();
}
