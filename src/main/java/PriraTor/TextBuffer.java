package PriraTor;

/**
 * A text value that is set, added to, compared and searched in place.
 */
class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	/**
	 * Replaces the whole text; a null value leaves the text "null", as StringBuilder.append does.
	 */
	void setText(String value) {
		text.setLength(0);
		text.append(value);
	}

	String getText() {
		return text.toString();
	}

	void append(String value) {
		text.append(value);
	}

	void clear() {
		text.setLength(0);
	}

	/** Whether the text equals value, without regard to case. */
	boolean matches(String value) {
		// A null value never matches.
		return getText().equalsIgnoreCase(value);
	}

	/** Replaces every occurrence of find. */
	void replace(String find, String replacement) {
		// Works on a copy, then stores the result as the whole text.
		setText(getText().replace(find, replacement));
	}
}
