package PriraTor;

class Pkcs12AttributeSet extends AttributeSetBase {
    public Pkcs12AttributeSet() {
        tag = 0x31;
    }

    @Override
    public void encode(AsnWriter derStream) throws AttributeException {
        AsnWriter content = new AsnWriter();

        for (int i = 0; i < attributes.size(); i++) {
            if (!(attributes.get(i) instanceof Pkcs12Attribute)) {
                throw new AttributeException(222,
                    "Type validation error in PKCS12AttrSet.");
            }

            ((Pkcs12Attribute) attributes.get(i)).encode(content);
        }

        content.setTag(tag);
        derStream.writeBytes(content.toBytes());
    }

    @Override
    protected AttributeValue createElement() {
        return new Pkcs12Attribute();
    }
}
