package PriraTor;

/**
 * A TDS collation, kept as its five wire bytes read as one number: locale id and flags, then the
 * sort id in the low byte.
 */
class Collation {
	private final long id;

	private Collation(long id) {
		// The number is kept whole, and nothing here splits out its parts.
		this.id = id;
	}

	static Collation fromId(long id) {
		return new Collation(id);
	}
}
