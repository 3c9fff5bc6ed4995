/*
 * Abstract codec that writes or reads a long as n bytes of a buffer, starting at an offset.
 */
package PriraTor;

abstract class ByteTransform {

	public abstract void putLong(long v, byte[] buffer, int offset, int n);

	public abstract long getLong(byte[] buffer, int offset, int n);
}
