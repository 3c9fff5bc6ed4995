/*
 * Turns the typed values that functions receive into doubles or text, falling back to a default
 * when the value is null.
 */
package PriraTor;

/**
 * Converts the typed values that functions receive.
 */
public class Converter {

	public static double toDouble(Object value, double defaultValue) {
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		return value == null ? defaultValue : StringUtils.toDouble(value.toString(), defaultValue);
	}

	public static String toText(Object value, String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}
}
