package PriraTor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A streaming JSON tokenizer: text goes in through input() in pieces of any size, flush() ends it,
 * and each element fires JsonHandler events as soon as it is read. The stack of open elements
 * (getDepth, getPathElement, getIndex) can be read from inside the events.
 *
 * Options (config("Name=Value")):
 * FireEventsOnBrackets (false): objects and arrays are elements "{" and "[" of their own, and each
 * scalar array item ends with onClose(""); without it, array items fire no element events.
 * TrackNameStackIndexes (false): getIndex of a "[" element is the position of the array item being
 * read; without it, 0.
 * FireEndElementBeforeStackUpdate (false): onClose comes while the element is still on the stack;
 * without it, after it was taken off.
 * CacheContent: accepted for its callers, which all turn it off; the parser keeps no text.
 */
public class JsonStreamParser {
	private final JsonHandler handler;
	private boolean validate = true;
	private boolean bracketEvents = false;
	private boolean trackIndexes = false;
	private boolean endBeforePop = false;

	private final StringBuilder buffer = new StringBuilder();
	/**
	 * buffer holds text not yet consumed and pos is the next character to read; input() drops what
	 * was read.
	 */
	private int pos = 0;
	private boolean started = false;
	private boolean done = false;

	/** The element stack that callers see. */
	private final List<String> names = new ArrayList<String>();
	/**
	 * One entry per entry of names; for a "[" element it counts the items read.
	 */
	private final List<Integer> indexes = new ArrayList<Integer>();

	/** The containers being read: '{' or '[', what comes next, and the key an object member opened. */
	private final List<Frame> frames = new ArrayList<Frame>();

	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

	private static final int VALUE = 0;
	private static final int KEY = 1;
	private static final int COLON = 2;
	private static final int COMMA = 3;

	private static class Frame {
		final char type;
		int expect;
		boolean empty = true;
		String key;

		Frame(char type, int expect) {
			this.type = type;
			this.expect = expect;
		}
	}

	public JsonStreamParser(JsonHandler handler) {
		this.handler = handler;
	}

	/** For subclasses that handle nothing. */
	protected JsonStreamParser() {
		this(null);
	}

	/** With false, names may be unquoted or in single quotes and a trailing comma is allowed. */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	/** Sets one option, "Name=Value"; see the class comment. */
	public void config(String option) throws ConnectorException {
		int eq = option.indexOf('=');
		String name = (eq < 0 ? option : option.substring(0, eq)).trim();
		// An option without '=' is switched on.
		boolean value = StringUtils.toBoolean(eq < 0 ? "true" : option.substring(eq + 1), false);
		if (name.equalsIgnoreCase("FireEventsOnBrackets")) {
			bracketEvents = value;
		} else if (name.equalsIgnoreCase("TrackNameStackIndexes")) {
			trackIndexes = value;
		} else if (name.equalsIgnoreCase("FireEndElementBeforeStackUpdate")) {
			endBeforePop = value;
		} else if (!name.equalsIgnoreCase("CacheContent")) {
			throw new ConnectorException("JsonStreamParser", "Unknown option: " + name + ".");
		}
	}

	/** How many elements are open. */
	public int getDepth() {
		return names.size();
	}

	/** Like getDepth, for reading the path; throws when no document is open. */
	public int getPathLength() throws ConnectorException {
		if (names.isEmpty()) {
			throw new ConnectorException("JsonStreamParser", "No element is open.");
		}
		return names.size();
	}

	/** The name of the open element at level i (0 is "json"), or "" when there is none. */
	public String getPathElement(int i) {
		return i >= 0 && i < names.size() ? names.get(i) : "";
	}

	/** For a "[" element, the position of the item being read (with TrackNameStackIndexes); else 0. */
	public int getIndex(int i) {
		return i >= 0 && i < indexes.size() && trackIndexes ? indexes.get(i) : 0;
	}

	/** Reads more text. */
	public void input(String text) throws ConnectorException {
		buffer.append(text);
		parse(false);
		// A token cut off at the end of the piece stays in the buffer and is read again from its
		// start next time.
		buffer.delete(0, pos);
		pos = 0;
	}

	/** Ends the text: what is still open is an error. */
	public void flush() throws ConnectorException {
		parse(true);
		if (started && !done) {
			// Text that is empty or only whitespace fires no events and is no error.
			fail("The JSON text ended before it was complete.");
		}
	}

	private void fail(String message) throws ConnectorException {
		if (handler != null) {
			handler.onError(message);
		}
		throw new ConnectorException("JsonStreamParser", message);
	}

	private void open(String name) {
		names.add(name);
		indexes.add(0);
		if (handler != null) {
			handler.onOpen(name);
		}
	}

	private void close(String name) {
		if (endBeforePop && handler != null) {
			handler.onClose(name);
		}
		names.remove(names.size() - 1);
		indexes.remove(indexes.size() - 1);
		if (!endBeforePop && handler != null) {
			handler.onClose(name);
		}
	}

	/** A value of the current frame (or the document) has been read completely. */
	private void valueDone() {
		// With no frame left, the top-level value has ended, so "json" closes and any further text
		// fails.
		if (frames.isEmpty()) {
			close("json");
			done = true;
			return;
		}
		Frame frame = frames.get(frames.size() - 1);
		frame.expect = COMMA;
		if (frame.type == '{') {
			// A member's element, opened at its ':', closes once its value ends.
			close(frame.key);
		} else if (bracketEvents) {
			// Only with bracket events is the top of the stack the "[" element, so only then is
			// there an item count to raise.
			int top = indexes.size() - 1;
			indexes.set(top, indexes.get(top) + 1);
		}
	}

	private void scalar(String raw) {
		if (handler != null) {
			handler.onValue(raw);
		}
		Frame frame = frames.isEmpty() ? null : frames.get(frames.size() - 1);
		if (frame != null && frame.type == '[' && bracketEvents && handler != null) {
			handler.onClose("");
		}
		valueDone();
	}

	private void parse(boolean end) throws ConnectorException {
		while (true) {
			while (pos < buffer.length() && Character.isWhitespace(buffer.charAt(pos))) {
				pos++;
			}
			if (pos >= buffer.length()) {
				return;
			}
			char c = buffer.charAt(pos);
			// This is checked after skipping whitespace, so whitespace after the value is allowed.
			if (done) {
				fail("Unexpected text after the JSON value: '" + c + "'.");
			}
			if (!started) {
				started = true;
				open("json");
			}
			Frame frame = frames.isEmpty() ? null : frames.get(frames.size() - 1);
			int expect = frame == null ? VALUE : frame.expect;

			if (expect == COMMA) {
				if (c == ',') {
					pos++;
					// After a comma, a closing bracket meets KEY or VALUE, so a trailing comma
					// fails when validating.
					frame.expect = frame.type == '{' ? KEY : VALUE;
				} else if ((c == '}' && frame.type == '{') || (c == ']' && frame.type == '[')) {
					pos++;
					endFrame();
				} else {
					fail("Expected ',' or the end of the " + (frame.type == '{' ? "object" : "array") + " but found '" + c + "'.");
				}
			} else if (expect == COLON) {
				if (c != ':') {
					fail("Expected ':' after the name \"" + frame.key + "\".");
				}
				pos++;
				frame.expect = VALUE;
				open(frame.key);
			} else if (expect == KEY) {
				// Without validation '}' may follow a comma, which allows {"a":1,}.
				if (c == '}' && (frame.empty || !validate)) {
					pos++;
					endFrame();
					continue;
				}
				String key;
				if (c == '"' || (c == '\'' && !validate)) {
					int close = stringEnd(pos, c);
					// The string is not complete yet; return without consuming it so it is read
					// again with more text.
					if (close < 0) {
						return;
					}
					key = unescape(buffer.substring(pos + 1, close));
					pos = close + 1;
				} else if (!validate && (Character.isLetterOrDigit(c) || c == '_' || c == '$')) {
					int e = pos;
					while (e < buffer.length() && (Character.isLetterOrDigit(buffer.charAt(e)) || buffer.charAt(e) == '_' || buffer.charAt(e) == '$')) {
						e++;
					}
					// A name running to the end of the text may go on in the next piece.
					if (e == buffer.length() && !end) {
						return;
					}
					key = buffer.substring(pos, e);
					pos = e;
				} else {
					fail("Expected a name in quotes but found '" + c + "'.");
					return;
				}
				frame.empty = false;
				frame.key = key;
				// onKey fires now, but the member's element opens only when its ':' is read.
				frame.expect = COLON;
				if (handler != null) {
					handler.onKey(key);
				}
			} else {
				if (frame != null && frame.type == '[' && c == ']' && (frame.empty || !validate)) {
					pos++;
					endFrame();
					continue;
				}
				if (frame != null) {
					frame.empty = false;
				}
				if (c == '{' || c == '[') {
					pos++;
					frames.add(new Frame(c, c == '{' ? KEY : VALUE));
					if (bracketEvents) {
						open(String.valueOf(c));
					}
				} else if (c == '"' || (c == '\'' && !validate)) {
					int close = stringEnd(pos, c);
					if (close < 0) {
						return;
					}
					// The value keeps its quotes and escapes; only names are unescaped.
					String raw = buffer.substring(pos, close + 1);
					pos = close + 1;
					scalar(raw);
				} else {
					int e = pos;
					while (e < buffer.length() && ",}]: \t\r\n".indexOf(buffer.charAt(e)) < 0) {
						e++;
					}
					// A bare value at the end of the text may continue, as with "12" then "34";
					// flush takes it as it is.
					if (e == buffer.length() && !end) {
						return;
					}
					String raw = buffer.substring(pos, e);
					// NUMBER accepts "01" but not "+1", ".5" or "1.".
					if (!raw.equals("true") && !raw.equals("false") && !raw.equals("null") && !NUMBER.matcher(raw).matches()) {
						fail("Unexpected value '" + raw + "'.");
					}
					pos = e;
					scalar(raw);
				}
			}
		}
	}

	private void endFrame() {
		Frame frame = frames.remove(frames.size() - 1);
		if (bracketEvents) {
			// The bracket's element closes before valueDone closes the member that holds it.
			close(frame.type == '{' ? "}" : "]");
		}
		valueDone();
	}

	/** The position of the quote that ends the string starting at start, or -1 when it is not read yet. */
	private int stringEnd(int start, char quote) {
		for (int i = start + 1; i < buffer.length(); i++) {
			char c = buffer.charAt(i);
			if (c == '\\') {
				// Skips the escaped character, so \" does not end the string.
				i++;
			} else if (c == quote) {
				return i;
			}
		}
		return -1;
	}

	private static String unescape(String text) {
		return text.indexOf('\\') < 0 ? text : StringUtils.unescapeJson(text);
	}
}
