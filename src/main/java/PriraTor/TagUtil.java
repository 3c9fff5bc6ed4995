package PriraTor;

/**
 * Checks on where a script tag stands.
 */
class TagUtil {
	/** A tag such as rsb:cache or rsb:else stands inside another tag: its parent must be there. */
	static void validateParent(TagContext parent) throws TagException {
		// A null parent means the tag stands at the top level of the script.
		if (parent == null)
			throw new TagException("rsb", "The tag must stand inside another tag.", null);
	}
}
