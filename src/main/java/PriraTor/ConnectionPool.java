package PriraTor;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.util.Map;

/**
 * Hands out the settings of pooled connections. Settings are made from the URL alone: the
 * driver's defaults, then the URL's properties.
 */
public class ConnectionPool {
	private static final String URL_PREFIX = "jdbc:elasticsearch:";
	private final String name;

	public ConnectionPool(String name) {
		this.name = name;
	}

	/** New settings for connUrl (the URL after its prefix), opened. */
	public ConnectionSettings acquire(String connUrl) throws Exception {
		ConnectionSettings settings = new ResultMetadata(name);
		Driver driver = DriverManager.getDriver(URL_PREFIX + connUrl);
		// The property list carries each default, or the URL's value where the URL gives one.
		for (DriverPropertyInfo property : driver.getPropertyInfo(URL_PREFIX + connUrl, null)) {
			settings.setProperty(property.name.trim(), property.value);
		}
		for (Map.Entry<String, String> entry : UrlParser.parseProperties(connUrl).entrySet()) {
			settings.setProperty(entry.getKey().replace(" ", ""), entry.getValue().trim());
		}
		settings.initialize();
		return settings;
	}
}
