package PriraTor;

/**
 * Gives access to the configuration of the server the program runs in.
 */
class ConfigUtil {
	private static final ServerConfig config = new ServerConfig();

	static ServerConfig getConfig() {
		return config;
	}
}
