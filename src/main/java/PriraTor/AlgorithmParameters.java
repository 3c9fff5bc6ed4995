package PriraTor;

/**
 * The parameters of an AlgorithmIdentifier: NULL while set so, else their own encoding, which
 * is nothing when the algorithm has none.
 */
abstract class AlgorithmParameters extends Asn1Element {
	private boolean isNull;

	void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	@Override
	public void encode(DerStream out) {
		if (isNull) {
			// The DER NULL: tag 5 with length 0.
			out.write(new byte[] { 5, 0 });
		} else {
			encodeValue(out);
		}
	}

	protected abstract void encodeValue(DerStream out);
}
