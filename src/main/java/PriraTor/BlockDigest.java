package PriraTor;

/**
 * A value of digestLength bytes that is read from data in pieces: update hands each piece to
 * consume, and doFinal writes the value.
 */
abstract class BlockDigest {
	int digestLength;

	public void update(byte[] data) {
		// Each piece is read from its start, and the offset that consume returns is not kept.
		consume(data, 0);
	}

	/** Reads the piece from offset; returns the offset where reading stopped. */
	protected abstract int consume(byte[] data, int offset);

	public abstract void doFinal(DerStream out) throws ProviderException;

	/** Passes over the bytes that follow the complete value; returns the end of the data. */
	int consumeRemaining(byte[] data, int offset) {
		// By default the rest of the data is passed over whole.
		return data.length;
	}
}
