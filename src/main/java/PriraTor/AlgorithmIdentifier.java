package PriraTor;

/**
 * An AlgorithmIdentifier: SEQUENCE { algorithm OID, parameters OPTIONAL }. Decoding reads the
 * algorithm and passes over the parameters.
 */
class AlgorithmIdentifier extends Asn1Element {
	ObjectIdentifier algorithm = new ObjectIdentifier();
	AlgorithmParameters parameters = new NullParameters();

	AlgorithmIdentifier() {
		// 0x30 is the tag of a SEQUENCE.
		tag = 0x30;
	}

	@Override
	public void encode(DerStream out) {
		encodeChildren(out, algorithm, parameters);
	}

	@Override
	protected int readContent(byte[] buf, int offset) {
		algorithm.decode(buf, offset);
		// The parameters are not decoded; the offset moves past the whole content.
		return offset + contentLength;
	}
}
