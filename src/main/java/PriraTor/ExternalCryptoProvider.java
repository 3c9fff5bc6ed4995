package PriraTor;

import java.util.List;

/**
 * A catalogue loaded by its class name: a CryptoProvider made with its no-argument constructor,
 * to which every call goes.
 */
class ExternalCryptoProvider extends CryptoProvider {
	/**
	 * Every call goes to this provider, and its results are returned as they are.
	 */
	private final CryptoProvider provider;

	/** Throws when the class is missing, cannot be made, or is no CryptoProvider. */
	ExternalCryptoProvider(String className) throws Exception {
		// The cast throws when the class is no CryptoProvider. Any failure here goes to the
		// caller.
		provider = (CryptoProvider) newInstance(Class.forName(className));
	}

	@Override
	public String getName() {
		return provider.getName();
	}

	@Override
	public List getSchemas() throws ConnectorException {
		return provider.getSchemas();
	}

	@Override
	public List getCatalogs() throws ConnectorException {
		return provider.getCatalogs();
	}

	@Override
	public List getFunctions() throws ConnectorException {
		return provider.getFunctions();
	}

	@Override
	public List getProcedures() throws ConnectorException {
		return provider.getProcedures();
	}

	@Override
	public List getTables() throws ConnectorException {
		return provider.getTables();
	}

	@Override
	public FieldDescriptor getTable(String name) throws ConnectorException {
		return provider.getTable(name);
	}

	@Override
	public SchemaInfo getSchema(String name) throws ConnectorException {
		return provider.getSchema(name);
	}

	@Override
	public CatalogInfo getCatalog(String name) throws ConnectorException {
		return provider.getCatalog(name);
	}

	@Override
	public FunctionDefinition getFunction(String name) throws ConnectorException {
		return provider.getFunction(name);
	}

	@Override
	public ProcedureInfo getProcedure(String name) throws ConnectorException {
		return provider.getProcedure(name);
	}
}
