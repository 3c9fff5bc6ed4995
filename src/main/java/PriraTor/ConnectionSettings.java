package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The settings of one connection. Names are matched without regard to case, so "UseConnectionPooling"
 * and "useconnectionpooling" are one setting.
 */
public class ConnectionSettings {
	private final Hashtable<String, Object> values = new Hashtable<String, Object>();
	private final List<String> names = new ArrayList<String>();
	private final LogWriter log = new LogWriter();
	private final ResultStore resultStore = new ResultStore();

	public ConnectionSettings() {
		log.setLogPath("");
	}

	/** Sets a value: a String, or an object such as an InputStream. Null stores "". */
	public void setProperty(String name, Object value) {
		// Keyed in lower case; names keeps the first spelling only, so "Verbosity" then
		// "verbosity" lists one name.
		String key = name.toLowerCase();
		if (!values.containsKey(key)) {
			names.add(name);
		}
		values.put(key, value == null ? "" : value);
	}

	/** The value as text, or null when the setting was never set. */
	public String getProperty(String name) {
		Object value = values.get(name.toLowerCase());
		return value == null ? null : value.toString();
	}

	/** The names in the order they were first set, as first written. */
	public List<String> getNames() {
		// The live list, not a copy.
		return names;
	}

	/** The connection's temporary result tables. */
	public ResultStore getResultStore() {
		return resultStore;
	}

	/** The connection's log: Logfile, at the Verbosity level, rolled over past MaxLogFileSize. */
	public LogWriter getLog() {
		return log;
	}

	/**
	 * Opens the connection: the log is set up, then with ConnectOnOpen the connection test (TestConnection)
	 * sends its request, and its error is thrown.
	 */
	public void initialize() throws Exception {
		log.setLogPath(StringUtils.defaultIfNull(getProperty("Logfile"), ""));
		// 1 is the fallback level passed to toInt.
		log.setLevel(StringUtils.toInt(getProperty("Verbosity"), 1));
		log.setMaxFileSize(FileLogSink.parseSize(getProperty("MaxLogFileSize")));
		// Only with ConnectOnOpen; a failing test request makes initialize throw, and
		// ConnectionPool then frees the place.
		if (StringUtils.toBoolean(getProperty("ConnectOnOpen"), false)) {
			new ItemContext(this, null).query(new TestConnection(), new DataRow());
		}
	}
}
