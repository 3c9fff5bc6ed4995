package PriraTor;

import java.util.Properties;

/**
 * The engine's settings, read from the Java system properties of the same names.
 */
public class Settings {
	/**
	 * Holds the live system Properties, so a property set later with System.setProperty is seen by
	 * get.
	 */
	public static final Settings current = new Settings(System.getProperties());

	private final Properties values;

	Settings(Properties values) {
		this.values = values;
	}

	/** The setting's value, or def when it is not set. */
	public String get(ConfigKey key, String def) {
		// The property name is exactly key.name().
		return values.getProperty(key.name(), def);
	}
}
