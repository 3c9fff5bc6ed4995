package PriraTor;

/**
 * Parameters that are NULL, or absent once setNull(false) is called.
 */
class NullParameters extends AlgorithmParameters {

	NullParameters() {
		setNull(true);
	}

	/**
	 * Writes no bytes: neither NULL nor absent parameters have content here.
	 */
	@Override
	protected void encodeValue(DerStream out) {
	}
}
