package PriraTor;

import java.util.ArrayList;

/**
 * Runs statements for a client session (ClientSession.getExecutor).
 */
public interface QueryExecutor {
	/** The rows of the statement with those ? values, at most maxRows of them (0: no limit). */
	ResultCursor execute(Statement statement, ArrayList parameters, int maxRows) throws ConnectorException;
}
