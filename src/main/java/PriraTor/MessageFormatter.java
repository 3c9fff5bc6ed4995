package PriraTor;

/**
 * Fills the {0}, {1}... of a message with arguments; quotes are kept as they are.
 */
public class MessageFormatter {
	private MessageFormatter() {
	}

	public static String format(String pattern, Object[] arguments) {
		String text = pattern;
		for (int i = 0; i < arguments.length; i++) {
			// A placeholder with no argument stays in the text, and a null argument prints as
			// null.
			text = text.replace("{" + i + "}", String.valueOf(arguments[i]));
		}
		return text;
	}
}
