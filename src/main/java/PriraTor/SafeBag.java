package PriraTor;

/**
 * ASN.1 sequence holding a content type identifier, its tagged content
 * and an optional attribute set.
 */
class SafeBag extends Asn1Element {
    /**
     * Content type identifier; decoded first and chooses which bag type the explicit tag holds.
     */
    ObjectIdentifier bagId;
    Asn1ExplicitTag bagValue;
    Pkcs12AttributeSet bagAttributes;
    /**
     * Set once the attribute-set tag has been checked; nothing in this class sets it back to
     * false.
     */
    private boolean headerParsed = false;

    /**
     * Default constructor.
     *
     */
    public SafeBag() {
        bagId = new ObjectIdentifier();
        // 160 is 0xA0, the context-specific constructed tag [0] that wraps the bag value.
        bagValue = new Asn1ExplicitTag(160);
        bagAttributes = new Pkcs12AttributeSet();
        // 48 is the SEQUENCE tag; the attribute set is written with tag 49 (SET) only when
        // present.
        tag = 48;
    }

    /**
     * Writes the ASN.1 encoded object to the specified output.
     * @param  out              output to which the encoded object is written.
     * @exception Asn1Exception if the object cannot be encoded.
     */
    @Override
    public void encode(DerStream out) throws ProviderException {
        DerStream baos = new DerStream();
        // Order is fixed: identifier, then tagged value, then the optional attributes, the same
        // order readContent expects.
        bagId.encode(baos);
        bagValue.encode(baos);
        // The attribute set is optional, so it is only written when marked present, and is always
        // retagged as a SET before writing.
        if (bagAttributes.isPresent()) {
            bagAttributes.setTag(49);
            bagAttributes.encode(baos);
        }
        // Children are buffered first so the SEQUENCE header can carry their total length.
        baos.setTag(tag);
        out.write(baos.toBytes());
    }

    /**
     * Parses the body of the ASN.1 encoded object.
     * @param  buf              The byte buffer containing the sequence of ASN.1 encoded elements.
     * @param  offset           Starting position within the byte buffer 'buf'.
     * @return                  the ending position within the byte buffer 'buf'.
     */
    @Override
    protected int readContent(byte[] buf, int offset) {
        int pos = offset;

        pos = bagId.decode(buf, pos);
        if (!bagId.valid) {
            throw new ProviderException(446, "Error decoding: no Content-Type object identifier.");
        }
        // Only two content type identifiers pick a bag type; any other is refused with
        // error 224.
        if (bagId.value.equals("1.2.840.113549.1.12.10.1.2")) {
            // PKCS#12 pkcs8ShroudedKeyBag: the content inside the [0] tag is decoded into a fresh
            // ShroudedKeyBag.
            pos = bagValue.decodeContent(buf, pos, new ShroudedKeyBag());

            // Error 446 is shared by every missing-element case, so only the message tells them
            // apart.
            if (!bagValue.valid) {
                throw new ProviderException(446, "Error decoding: no bag content after the Content-Type.");
            }
        }
        else if (bagId.value.equals("1.2.840.113549.1.12.10.1.3")) {
            // PKCS#12 certBag: the content inside the [0] tag is decoded into a fresh CertBag.
            pos = bagValue.decodeContent(buf, pos, new CertBag());

            if (!bagValue.valid) {
                throw new ProviderException(446, "Error decoding: no bag content after the Content-Type.");
            }
        }
        else {
            throw new ProviderException(224, "Unrecognized Content-Type object identifier " + bagId.value);
        }

        // The attribute set is optional and trailing, so it is only looked for while bytes remain.
        if (pos < buf.length) {
            // Presence is decided once per instance from the next tag; later calls reuse the first
            // answer.
            if (!headerParsed) {
                parseHeaderFlag(buf, pos);
            }
            if (bagAttributes.isPresent()) {
                pos = bagAttributes.decode(buf, pos);
            }
        }
        // finishContent receives the end of the last element read: the bag value, or the
        // attributes when present.
        return finishContent(buf, pos);
    }


    /**
     * Records whether the optional attribute set starts at the given position.
     *
     * @param  buf              The byte buffer containing the sequence of ASN.1 encoded elements.
     * @param  offset           Starting position within the byte buffer 'buf'.
     */
    private void parseHeaderFlag(byte[] buf, int offset) {
        // 49 is the SET tag that opens the attribute set; any other tag means it is absent.
        if (peekTag(buf, offset) == 49) {
            bagAttributes.setPresent(true);
        }
        else {
            bagAttributes.setPresent(false);
        }
        headerParsed = true;
    }

}
