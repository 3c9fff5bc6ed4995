package PriraTor;

/**
 * The lengths in bits from min to max in steps of step, such as the key or tag sizes that an
 * algorithm accepts.
 */
public class LengthRange {
	private final int min;
	private final int max;
	private final int step;

	/**
	 * The values are stored as given; nothing here checks that min is at most max.
	 */
	public LengthRange(int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getStep() {
		return step;
	}
}
