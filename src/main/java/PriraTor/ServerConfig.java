package PriraTor;

import java.util.Map;

/**
 * The configuration of the server the program runs in; its environment is the process
 * environment, where a hosting server sets variables such as SERVER_SOFTWARE.
 */
class ServerConfig {
	/**
	 * The environment is captured once, when the ServerConfig is constructed.
	 */
	private final Environment environment = new Environment(System.getenv());

	Environment getEnvironment() {
		return environment;
	}

	static class Environment {
		private final Map<String, String> variables;

		Environment(Map<String, String> variables) {
			this.variables = variables;
		}

		/** The variable's value, or "" when it isn't set. */
		String getValue(String name) {
			String value = variables.get(name);
			// An unset variable and one set to "" read the same.
			return value == null ? "" : value;
		}
	}
}
