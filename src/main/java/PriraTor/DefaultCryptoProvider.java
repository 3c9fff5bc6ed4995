/*
 * An empty catalogue provider. Each list method returns a new, empty ArrayList, and each lookup by
 * name throws the ConnectorException that notFound builds. That exception's message names the kind
 * of object and the name that was asked for. Nothing is stored, so every call answers the same
 * way.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in catalogue, CryptoProvider's default: it is named by the empty name (so
 * setDefaultProvider(getName()) restores it) and lists nothing, so every lookup by name fails.
 */
class DefaultCryptoProvider extends CryptoProvider {

	@Override
	public String getName() {
		return "";
	}

	@Override
	public List getSchemas() {
		// A new list is made on each call, so a caller that adds to it changes nothing that later
		// calls return.
		return new ArrayList<String>();
	}

	@Override
	public List getCatalogs() {
		return new ArrayList<String>();
	}

	@Override
	public List getFunctions() {
		return new ArrayList<String>();
	}

	@Override
	public List getProcedures() {
		return new ArrayList<String>();
	}

	@Override
	public List getTables() {
		return new ArrayList<String>();
	}

	@Override
	public FieldDescriptor getTable(String name) throws ConnectorException {
		throw notFound("table", name);
	}

	@Override
	public SchemaInfo getSchema(String name) throws ConnectorException {
		throw notFound("schema", name);
	}

	@Override
	public CatalogInfo getCatalog(String name) throws ConnectorException {
		throw notFound("catalog", name);
	}

	@Override
	public FunctionDefinition getFunction(String name) throws ConnectorException {
		throw notFound("function", name);
	}

	@Override
	public ProcedureInfo getProcedure(String name) throws ConnectorException {
		throw notFound("procedure", name);
	}

	/**
	 * Returns the exception rather than throwing it, so each lookup writes its own throw;
	 * notFound("table", "orders") gives "The table 'orders' is not in the catalogue."
	 */
	private static ConnectorException notFound(String kind, String name) {
		return new ConnectorException("DefaultCryptoProvider", "The " + kind + " '" + name + "' is not in the catalogue.");
	}
}
