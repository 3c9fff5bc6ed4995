package PriraTor;

/**
 * Stand-in for the vendor's licence server, which cannot be reached from here. It refuses every
 * request: no runtime key is ever issued, so ElasticsearchDriver.getRTK() returns "".
 */
public class LicenseManager {
	/** Status written to status[0] when the key is refused. */
	public static final int REFUSED = -1;

	private LicenseManager() {
	}

	/** Asks for the machine's runtime key; always refused, so the result is null. */
	public static String checkMachineKey(int keyType, Class<?> product, int[] status) {
		// A null or empty status array is allowed and is left untouched; the result is null either
		// way.
		if (status != null && status.length > 0) {
			status[0] = REFUSED;
		}
		return null;
	}
}
