/*
 * Holds ASN.1 elements under the DER SET tag 0x31 and moves them through a DerStream. Encoding
 * gathers each element's bytes in a scratch stream and writes them once under the set's tag.
 * Decoding splits the content of one tagged block back into raw, non-constructed elements until
 * that content runs out.
 */
package PriraTor;

import java.util.Vector;

class AttributeSet extends Asn1Element {
    Vector attributes = new Vector();

    public AttributeSet() {
        tag = 0x31;
    }

    public void addAttribute(Asn1Element aVal) {
        attributes.add(aVal);
    }

    @Override
    public void encode(DerStream stream) throws ProviderException {
        DerStream encoded = new DerStream();

        for (int i = 0; i < attributes.size(); i++) {
            if (!(attributes.get(i) instanceof Asn1Element)) {
                throw new ProviderException(222,
                    "Type validation error in SetOfAttributeValues.");
            }

            ((Asn1Element) attributes.get(i)).encode(encoded);
        }

        encoded.setTag(tag);
        stream.write(encoded.tagBytes(), encoded.contentBytes(),
            encoded.contentOffset(), encoded.contentLength());
    }

    @Override
    public void decode(DerStream stream) throws ProviderException {
        DerStream encoded = stream.readSequence();
        checkHeader(encoded);
        // A fresh list, so decoding replaces any elements added or decoded before instead of
        // adding to them.
        attributes = new Vector();

        while (!encoded.isEmpty()) {
            Asn1Element c = new Asn1Element();
            c.setConstructed(false);
            c.decode(encoded);
            c.setLength(encoded.currentLength());
            attributes.add(c);
        }

        encoded.close();
    }
}
