package PriraTor;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The driver's connection: its settings, read as typed values. It is also the context that its
 * statements run in: "_userconnection" names it, and the errors they report become its warnings.
 */
public class DriverConnection extends ConnectionBase {
	private static final AtomicInteger connections = new AtomicInteger();
	protected SQLWarning warnings;

	public DriverConnection(ConnectionSettings settings) {
		super(settings);
		// incrementAndGet starts at 1, so the first connection is "1" and no two connections of
		// this class share a number.
		settings.setProperty("_userconnection", String.valueOf(connections.incrementAndGet()));
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtils.toBoolean(settings.getProperty(name), defaultValue);
	}

	public String getProperty(String name) {
		return settings.getProperty(name);
	}

	/** The rows a page of results holds (PageSize). */
	public int getPageSize() {
		// 0 is the fallback when PageSize gives no number.
		return StringUtils.toInt(settings.getProperty("PageSize"), 0);
	}

	/** The database that statements name tables in; Elasticsearch has none. */
	public String getDatabase() {
		return null;
	}

	public String getCatalog() throws SQLException {
		return null;
	}

	/** A value as statements use it; the connection's values refer to nothing else, so it is the value itself. */
	public String resolveValue(String value, boolean required) {
		return value;
	}

	/** Adds an error that a statement reported to the connection's warnings. */
	public void reportError(String message, int code) {
		SQLWarning warning = new SQLWarning(message, null, code);
		// The first warning heads the chain; setNextWarning adds later ones at its end, in the
		// order reported.
		if (warnings == null) {
			warnings = warning;
		} else {
			warnings.setNextWarning(warning);
		}
	}
}
