package PriraTor;

/**
 * The driver's connection: its settings, read as typed values.
 */
public class DriverConnection extends ConnectionBase {
	public DriverConnection(ConnectionSettings settings) {
		super(settings);
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtils.toBoolean(settings.getProperty(name), defaultValue);
	}
}
