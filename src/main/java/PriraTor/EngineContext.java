package PriraTor;

/**
 * What a provider's results are opened in: its page, and the operations that run statements.
 */
public class EngineContext {
	private final ClassResolver resolver;
	private final PageContext pageContext = new PageContext();

	public EngineContext(ClassResolver resolver) {
		this.resolver = resolver;
	}

	public PageContext getPageContext() {
		return pageContext;
	}

	/**
	 * A new instance of the operation that runs a statement, found by name through the provider's
	 * class resolver. Text that was not parsed (QueryPassthrough) goes to ElasticsearchSelect, which
	 * hands it to PassthroughQuery.
	 */
	public DataReceiver getOperation(QueryDocument statement) throws ConnectorException {
		String name;
		if (statement == null) {
			name = "ElasticsearchSelect";
		} else {
			switch (statement.getOperation()) {
			case SELECT:
				name = "ElasticsearchSelect";
				break;
			case INSERT:
			case UPDATE:
			case UPSERT:
			case DELETE:
				name = "ModifyOperation";
				break;
			default:
				throw new UnsupportedQueryException("Only SELECT queries are supported.");
			}
		}
		try {
			return (DataReceiver) resolver.loadClass(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConnectorException("EngineContext", "The operation '" + name + "' could not be created: " + ProviderException.describe(e));
		}
	}
}
