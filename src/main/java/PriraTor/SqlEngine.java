package PriraTor;

import java.util.List;

/**
 * The engine that evaluates SQL on the rows the provider returns: prepare gives the statement to send
 * to the provider, evaluate turns the provider's rows into the statement's result.
 */
public interface SqlEngine {
	QueryDocument prepare(QueryDocument statement) throws Exception;

	List<DataRow> evaluate(List<DataRow> rows) throws ConnectorException;
}
