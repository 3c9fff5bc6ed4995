package PriraTor;

class AttributeSetEntry extends AsnValue {
    ObjectIdentifier mainAttribute = new ObjectIdentifier();
    AsnValue extraAttribute = new AsnValue();

    public AttributeSetEntry() {
        tag = 0x30;
        extraAttribute.setConstructed(false);
    }

    @Override
    public void encode(DerStream stream) throws ExceptionUtils {
        DerStream aSeq = new DerStream();
        mainAttribute.encode(aSeq);
        extraAttribute.encode(aSeq);
        aSeq.endNested();
        stream.write(aSeq.tagBytes(), aSeq.contentBytes(), aSeq.contentOffset(),
            aSeq.contentLength());
    }

    @Override
    public void decode(DerStream stream) throws ExceptionUtils {
        DerStream aSeq = stream.readSequence();
        checkHeader(aSeq);
        mainAttribute.decode(aSeq);
        extraAttribute.decode(aSeq);
        extraAttribute.checkNoTrailing(aSeq);
        aSeq.close();
    }
}
