package PriraTor;

import java.util.Map;

/**
 * The functions that FormatterRegistry does not list, under the names their descriptors give, in upper case
 * like FormatterRegistry's. The name is matched after its prefix (the part up to the last dot).
 */
public class ExtendedFormatterRegistry {
	private static final Map<String, Class> REGISTRY = Map.of("JSON_AVG", JsonAvgFunction.class, "PADLEFT", PadLeftFunction.class,
			"ESCAPECHARACTER", EscapeFormatter.class, "GUID", GuidFunction.class, "PRINT", JoinFormatter.class, "SPLIT",
			SplitFormatter.class, "DIVIDE", DivideFormatter.class, "GETCWD", CurrentDirectoryFunction.class);

	/** The class registered under the name, or null. */
	public static Class lookup(String className) {
		// Only the part after the last dot is looked up, so "a.b.GUID" finds GuidFunction. A name
		// with no dot is used whole, and case matters.
		return REGISTRY.get(className.substring(className.lastIndexOf('.') + 1));
	}
}
