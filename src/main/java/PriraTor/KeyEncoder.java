package PriraTor;

import java.util.Locale;

/**
 * Puts a key into one case, so that names that differ only in case give one key: form 0 is
 * upper case, form 1 lower case.
 */
final class KeyEncoder {
	static final int UPPER_CASE = 0;
	static final int LOWER_CASE = 1;

	private KeyEncoder() {
	}

	static String encode(int form, String key) {
		if (form == UPPER_CASE) {
			// Locale.ROOT keeps the key the same whatever the default locale is, so one name
			// always gives one key.
			return key.toUpperCase(Locale.ROOT);
		}
		if (form == LOWER_CASE) {
			return key.toLowerCase(Locale.ROOT);
		}
		// Any other form fails at once instead of leaving the key as it was given.
		throw new ProviderException(199, "Unknown key encoder " + form + ".");
	}
}
