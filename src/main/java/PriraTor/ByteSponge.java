/*
 * Declares a byte sponge that absorbs input arrays and squeezes output arrays.
 */
package PriraTor;

public interface ByteSponge {

	public void absorb(byte[] input);

	public void squeeze(byte[] output);
}
