/*
 * Keeps the settings a connection was opened with and serves them as its ConnectionContext.
 */
package PriraTor;

/**
 * A connection opened with its settings.
 */
public abstract class ConnectionBase implements ConnectionContext {
	protected final ConnectionSettings settings;

	protected ConnectionBase(ConnectionSettings settings) {
		this.settings = settings;
	}

	public ConnectionSettings getSettings() {
		return settings;
	}
}
