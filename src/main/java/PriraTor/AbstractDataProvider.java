package PriraTor;

/**
 * A data provider: its name and version, and the engine context that runs its operations, which
 * its class resolver finds by name.
 */
public abstract class AbstractDataProvider {
	private final EngineContext engineContext;

	public AbstractDataProvider() throws ConnectorException {
		this(null, null);
	}

	public AbstractDataProvider(String name, String version) throws ConnectorException {
		// Without a resolver given, a new ProviderBase finds the classes by name.
		this(name, version, new ProviderBase());
	}

	public AbstractDataProvider(String name, String version, ClassResolver resolver) throws ConnectorException {
		engineContext = new EngineContext(resolver);
	}

	public EngineContext getEngineContext() {
		return engineContext;
	}
}
