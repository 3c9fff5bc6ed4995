package PriraTor;

/**
 * Gives access to the configuration of the server the program runs in.
 */
class ConfigUtil {
	/**
	 * One configuration shared by every thread.
	 */
	private static final ServerConfig config = new ServerConfig();
	/**
	 * Per thread, so concurrent requests each see only their own context.
	 */
	private static final ThreadLocal<WebContext> webContext = new ThreadLocal<>();

	static ServerConfig getConfig() {
		return config;
	}

	/** The web request the current thread serves, or null outside a web host. */
	static WebContext getWebContext() {
		return webContext.get();
	}

	/** Set by the web host while a thread serves a request; null when it is done. */
	static void setWebContext(WebContext context) {
		webContext.set(context);
	}
}
