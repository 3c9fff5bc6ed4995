package PriraTor;

/**
 * Error of a script tag: raised by the tag (its name is the source) at the tag it was read from.
 */
class TagException extends ConnectorException {
	/**
	 * The tag the error was read at; null when TagUtil finds no parent.
	 */
	final TagContext tag;

	TagException(String tagName, String message, TagContext tag) {
		super(tagName, message);
		this.tag = tag;
	}
}
