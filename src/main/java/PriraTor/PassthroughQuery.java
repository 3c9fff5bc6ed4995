package PriraTor;

/**
 * Runs a statement's text as the inputs of ElasticsearchReceiver (QueryPassthrough=true). Issue 6
 * writes it; until then it refuses.
 */
public class PassthroughQuery implements DataReceiver {
	@Override
	public String getDescription() {
		return "<rsb:info desc='Runs the statement text as an Elasticsearch request.'></rsb:info>";
	}

	@Override
	public void execute(ItemContext context) throws ConnectorException {
		throw new ConnectorException("PassthroughQuery", "QueryPassthrough is not supported yet.");
	}
}
