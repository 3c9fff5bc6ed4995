package PriraTor;

import java.util.Vector;

class AttributeSet extends AsnValue {
    Vector attributes = new Vector();

    public AttributeSet() {
        tag = 0x31;
    }

    public void addAttribute(AsnValue aVal) {
        attributes.add(aVal);
    }

    @Override
    public void encode(DerStream stream) throws ExceptionUtils {
        DerStream encoded = new DerStream();

        for (int i = 0; i < attributes.size(); i++) {
            if (!(attributes.get(i) instanceof AsnValue)) {
                throw new ExceptionUtils(222,
                    "Type validation error in SetOfAttributeValues.");
            }

            ((AsnValue) attributes.get(i)).encode(encoded);
        }

        encoded.setTag(tag);
        stream.write(encoded.tagBytes(), encoded.contentBytes(),
            encoded.contentOffset(), encoded.contentLength());
    }

    @Override
    public void decode(DerStream stream) throws ExceptionUtils {
        DerStream encoded = stream.readSequence();
        checkHeader(encoded);
        attributes = new Vector();

        while (!encoded.isEmpty()) {
            AsnValue c = new AsnValue();
            c.setConstructed(false);
            c.decode(encoded);
            c.setLength(encoded.currentLength());
            attributes.add(c);
        }

        encoded.close();
    }
}
