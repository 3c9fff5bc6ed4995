package PriraTor;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Reads text as a value of a java.sql.Types type: DECIMAL and NUMERIC as a BigDecimal, DATE, TIME and
 * TIMESTAMP as a DateTimeValue, other types as the text itself.
 */
public class ValueParser {
	private final boolean trim;

	private ValueParser(boolean trim) {
		this.trim = trim;
	}

	/** A parser; with trim, white space around the text is ignored. */
	public static ValueParser create(boolean trim) {
		return new ValueParser(trim);
	}

	/** The value of the text; scale, when not negative, is the number of decimals a DECIMAL is rounded to. */
	public Object parse(String text, int sqlType, int scale) throws ConnectorException {
		// With trim, a null text stays null.
		String value = trim && text != null ? text.trim() : text;
		switch (sqlType) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			try {
				// Null or malformed text throws here and is reported as not a number; the message
				// quotes the text before trimming.
				BigDecimal decimal = new BigDecimal(value);
				// Example: 2.345 with scale 2 gives 2.35; with scale -1 it is kept as read.
				return scale < 0 ? decimal : decimal.setScale(scale, java.math.RoundingMode.HALF_UP);
			} catch (RuntimeException e) {
				throw new ConnectorException("ValueParser", "'" + text + "' is not a valid number.");
			}
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return DateTimeValue.parse(value);
		default:
			// Other types return the text, trimmed when asked.
			return value;
		}
	}
}
