package PriraTor;

/**
 * Grades how much of a request's statement the server can run, for a connection.
 */
public interface SupportChecker {
	SupportResult checkSupport(SqlRequest request) throws Exception;

	ConnectionBase getConnection();

	void setConnection(ConnectionBase connection);
}
