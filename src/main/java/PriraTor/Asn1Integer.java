package PriraTor;

import java.math.BigInteger;

/**
 * An INTEGER that fits an int, such as a version number.
 */
class Asn1Integer extends Asn1Element {
	int intValue;

	Asn1Integer() {
		tag = 2;
	}

	@Override
	public void encode(DerStream out) {
		// Two's complement in the fewest bytes: 128 is written 00 80, -1 as FF.
		byte[] value = BigInteger.valueOf(intValue).toByteArray();
		out.write(new byte[] { (byte) tag }, value, 0, value.length);
	}

	@Override
	protected void decode() {
		// A value wider than an int keeps only its low 32 bits.
		intValue = new BigInteger(contents).intValue();
	}
}
