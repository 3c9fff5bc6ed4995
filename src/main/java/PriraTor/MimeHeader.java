package PriraTor;

/**
 * One header of a MIME or HTTP message.
 */
class MimeHeader {
	private final String name;
	private String value;

	MimeHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	/** Adds a continuation line to the value, folded as a parsed header keeps it. */
	void appendValue(String text) {
		// CRLF followed by a space folds the line: "a" then "b" gives "a\r\n b".
		value = value + "\r\n " + text;
	}

	/** Header names compare without regard to case. */
	boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}
}
