/*
 * Encodes and decodes a DER SEQUENCE (tag 0x30) of an object identifier followed by one value,
 * which is kept as a raw non-constructed element. Decoding reads the two in that order, then calls
 * checkNoTrailing on the value before closing the sequence.
 */
package PriraTor;

class AttributeSetEntry extends Asn1Element {
    ObjectIdentifier attributeId = new ObjectIdentifier();
    Asn1Element attributeValues = new Asn1Element();

    public AttributeSetEntry() {
        tag = 0x30;
        attributeValues.setConstructed(false);
    }

    @Override
    public void encode(DerStream stream) throws ProviderException {
        DerStream aSeq = new DerStream();
        attributeId.encode(aSeq);
        attributeValues.encode(aSeq);
        aSeq.setTag(tag);
        stream.write(aSeq.tagBytes(), aSeq.contentBytes(), aSeq.contentOffset(),
            aSeq.contentLength());
    }

    @Override
    public void decode(DerStream stream) throws ProviderException {
        DerStream aSeq = stream.readSequence();
        checkHeader(aSeq);
        attributeId.decode(aSeq);
        attributeValues.decode(aSeq);
        attributeValues.checkNoTrailing(aSeq);
        aSeq.close();
    }
}
