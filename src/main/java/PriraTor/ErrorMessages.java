package PriraTor;

/**
 * Texts of the errors that the wire-protocol session reports to its clients.
 */
class ErrorMessages {
	static final String UNSUPPORTED_OPTION_TYPE = "The type of this SET option is not supported.";
	static final String UNKNOWN_OPTION = "Unknown SET option.";

	static String unsupportedStatement(String statement) {
		return "The statement is not supported: " + statement;
	}

	static String unknownColumn(String name) {
		// For the name x: Invalid column name 'x'.
		return "Invalid column name '" + name + "'.";
	}
}
