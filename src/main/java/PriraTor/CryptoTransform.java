package PriraTor;

/**
 * The result of a cipher operation: the bytes it produced.
 */
public class CryptoTransform {
	final byte[] output;

	CryptoTransform(byte[] output) {
		// The array is kept as passed, not copied.
		this.output = output;
	}
}
