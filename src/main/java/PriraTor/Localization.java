package PriraTor;

/**
 * The language of the driver's messages. Only "en" texts exist.
 */
public class Localization {
	/**
	 * Static, so one language holds for every connection in the JVM.
	 */
	private static String language = "en";

	private Localization() {
	}

	public static void setLanguage(String lang) {
		language = lang;
	}

	public static String getLanguage() {
		return language;
	}
}
