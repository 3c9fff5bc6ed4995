package PriraTor;

/**
 * Receives the events of a JsonStreamParser. The document is one element named "json"; each object
 * member is an element named by its key. onOpen comes once an element is on the parser's stack;
 * onValue gets a scalar as written in the text (strings keep their quotes and escapes, null is
 * "null"); onClose ends the element.
 */
public interface JsonHandler {
	/** An element starts: a key, "json", or "{" / "[" when brackets fire events. */
	void onOpen(String name);

	/** An element ends: its name, "}" / "]", or "" after a scalar array item when brackets fire events. */
	void onClose(String name);

	/** A scalar value. */
	void onValue(String value);

	/** An object key was read; onOpen for its element follows. */
	void onKey(String key);

	/** The text is not valid JSON; the parser throws after this. */
	void onError(String message);
}
