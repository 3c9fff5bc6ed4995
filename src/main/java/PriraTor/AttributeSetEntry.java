package PriraTor;

class AttributeSetEntry extends Asn1Element {
    ObjectIdentifier mainAttribute = new ObjectIdentifier();
    Asn1Element extraAttribute = new Asn1Element();

    public AttributeSetEntry() {
        tag = 0x30;
        extraAttribute.setConstructed(false);
    }

    @Override
    public void encode(DerStream stream) throws ProviderException {
        DerStream aSeq = new DerStream();
        mainAttribute.encode(aSeq);
        extraAttribute.encode(aSeq);
        aSeq.setTag(tag);
        stream.write(aSeq.tagBytes(), aSeq.contentBytes(), aSeq.contentOffset(),
            aSeq.contentLength());
    }

    @Override
    public void decode(DerStream stream) throws ProviderException {
        DerStream aSeq = stream.readSequence();
        checkHeader(aSeq);
        mainAttribute.decode(aSeq);
        extraAttribute.decode(aSeq);
        extraAttribute.checkNoTrailing(aSeq);
        aSeq.close();
    }
}
