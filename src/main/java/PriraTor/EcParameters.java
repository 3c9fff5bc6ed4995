package PriraTor;

/**
 * The values of an EC key: its curve index, the public point's coordinates and the private value.
 */
class EcParameters {
	/**
	 * An int field, so it reads 0 until set.
	 */
	int curve;
	byte[] x;
	byte[] y;
	byte[] privateKey;
}
