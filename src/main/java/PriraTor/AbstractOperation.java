package PriraTor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base of the operations that send a request to Elasticsearch and read its JSON response.
 */
public abstract class AbstractOperation implements DataReceiver {
	protected ItemContext context;

	/**
	 * The server's base URL, ending in '/': Server (a host name, or a URL with its scheme) and Port.
	 */
	public static String getBaseUrl(ConnectionSettings settings) {
		String server = StringUtils.defaultIfNull(settings.getProperty("Server"), "").trim();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (!server.toLowerCase().startsWith("http://") && !server.toLowerCase().startsWith("https://")) {
			server = "http://" + server;
		}
		String port = StringUtils.defaultIfNull(settings.getProperty("Port"), "").trim();
		return server + (port.length() > 0 ? ":" + port : "") + "/";
	}

	/** The Authorization header for User and Password (basic authentication), or "" without a User. */
	public static String getAuthorization(ConnectionSettings settings) {
		String user = StringUtils.defaultIfNull(settings.getProperty("User"), "");
		if (user.length() == 0) {
			return "";
		}
		String password = StringUtils.defaultIfNull(settings.getProperty("Password"), "");
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}
}
