package PriraTor;

/**
 * Reads the size of a type, as in varchar(255) or varchar(max).
 */
public class SizeParser {

	/** The size: a number of characters, Integer.MAX_VALUE for "max", or -1 when none is given. */
	public static int parseSize(String size) {
		if (size == null || size.trim().isEmpty())
			return -1;
		if (size.trim().equalsIgnoreCase("max"))
			return Integer.MAX_VALUE;
		return Integer.parseInt(size.trim());
	}
}
