/*
 * A DER SET container (tag 0x31) whose children must all be AttributeSetEntry objects. Encoding
 * writes each child in order into one buffer and emits it under the set tag, and createChild
 * supplies AttributeSetEntry as the type for new children.
 */
package PriraTor;

class Pkcs12AttributeSet extends ContainerElement {
    public Pkcs12AttributeSet() {
        tag = 0x31;
    }

    @Override
    public void encode(DerStream derStream) throws ProviderException {
        DerStream content = new DerStream();

        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof AttributeSetEntry)) {
                throw new ProviderException(222,
                    "Type validation error in PKCS12AttrSet.");
            }

            ((AttributeSetEntry) children.get(i)).encode(content);
        }

        content.setTag(tag);
        derStream.write(content.toBytes());
    }

    @Override
    protected Asn1Element createChild() {
        return new AttributeSetEntry();
    }
}
