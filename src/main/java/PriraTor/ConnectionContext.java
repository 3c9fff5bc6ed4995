package PriraTor;

/**
 * The connection a result is opened for: its settings.
 */
public interface ConnectionContext {
	/**
	 * The settings the connection was opened with.
	 */
	ConnectionSettings getSettings();
}
