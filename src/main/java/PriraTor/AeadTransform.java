package PriraTor;

/**
 * The result of an authenticated encryption or decryption: the output and the tag that goes
 * with it.
 */
public class AeadTransform extends CryptoTransform {
	final byte[] tag;

	AeadTransform(byte[] output, byte[] tag) {
		super(output);
		// The tag is kept apart from output, which holds only the text.
		this.tag = tag;
	}
}
