package PriraTor;

/**
 * Two values and the kind of pair they form.
 */
public class PairBase {
	protected final Object first;
	protected final Object second;
	protected final int kind;

	/**
	 * The values are kept as given; either one may be null.
	 */
	public PairBase(Object first, Object second, int kind) {
		this.first = first;
		this.second = second;
		this.kind = kind;
	}
}
