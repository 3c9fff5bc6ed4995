/*
 * Tests the ASN.1 DER element classes by round trips. Each case builds elements and checks
 * encode's bytes against a fixed hex DER. It then decodes the same bytes into fresh objects,
 * compares their fields, and expects a ProviderException for malformed or mismatched input. The
 * helpers write through a fresh DerStream, read through a DerStream spanning a whole array, and
 * build raw elements from a tag and hex contents. The hex parser comes from CipherTest.
 */
package PriraTor;

import static PriraTor.CipherTest.hex;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Asn1Test {
	// SafeContents { SafeBag { certBag, [0] CertBag { x509Certificate, [0] OCTET STRING "cert" },
	// SET { Attribute { friendlyName, SET { BMPString "a" } } } } }
	private static final String SAFE_CONTENTS = "303c303a060b2a864886f70d010c0a0103"
			+ "a0163014060a2a864886f70d01091601a0060404636572743113"
			+ "301106092a864886f70d0109143104" + "1e020061";

	static byte[] encode(Asn1Element element) {
		DerStream out = new DerStream();
		element.encode(out);
		return out.toBytes();
	}

	static DerStream reader(byte[] der) {
		return new DerStream(der, 0, der.length);
	}

	/**
	 * contentLength is set from the contents array so the two always agree for these raw elements.
	 */
	static Asn1Element value(int tag, String contentHex) {
		Asn1Element value = new Asn1Element();
		value.tag = tag;
		value.contents = hex(contentHex);
		value.contentLength = value.contents.length;
		return value;
	}

	@Test
	void objectIdentifier() {
		ObjectIdentifier oid = new ObjectIdentifier();
		oid.value = "1.2.840.113549";
		assertArrayEquals(hex("06062a864886f70d"), encode(oid));
		ObjectIdentifier read = new ObjectIdentifier();
		read.decode(reader(hex("06062a864886f70d")));
		// The same object is decoded twice below, so decode replaces value rather than appending
		// to it.
		assertEquals("1.2.840.113549", read.value);
		// X.690's example: the first subidentifier of 2.100.3 is 180.
		read.decode(reader(hex("0603813403")));
		assertEquals("2.100.3", read.value);
		assertThrows(ProviderException.class, () -> read.decode(reader(hex("0600"))));
		// A dotted value with a non-numeric arc fails on encode, not when it is assigned.
		oid.value = "1.2.x";
		assertThrows(ProviderException.class, () -> encode(oid));
	}

	@Test
	void attributes() {
		AttributeSetEntry entry = new AttributeSetEntry();
		entry.attributeId.value = "2.5.4.3";
		entry.attributeValues = value(0x0C, "74657374");
		byte[] der = hex("300b0603550403" + "0c0474657374");
		assertArrayEquals(der, encode(entry));
		AttributeSetEntry read = new AttributeSetEntry();
		read.decode(reader(der));
		assertEquals("2.5.4.3", read.attributeId.value);
		assertEquals(0x0C, read.attributeValues.tag);
		assertArrayEquals(hex("74657374"), read.attributeValues.contents);
		assertThrows(ProviderException.class, () -> new AttributeSetEntry().decode(reader(hex("300d0603550403" + "0c0474657374" + "0500"))));

		AttributeSet set = new AttributeSet();
		set.addAttribute(value(0x0C, "61"));
		set.addAttribute(value(0x13, "62"));
		der = hex("31060c01611301" + "62");
		assertArrayEquals(der, encode(set));
		AttributeSet readSet = new AttributeSet();
		readSet.decode(reader(der));
		// Decoded attributes keep their order, and each is an Asn1Element holding the tag and
		// contents as read.
		assertEquals(2, readSet.attributes.size());
		assertEquals(0x13, ((Asn1Element) readSet.attributes.get(1)).tag);
		assertArrayEquals(hex("62"), ((Asn1Element) readSet.attributes.get(1)).contents);
		assertThrows(ProviderException.class, () -> new AttributeSet().decode(reader(hex("3000"))));
		// attributes accepts any object, and encoding then throws rather than skipping the
		// non-element.
		set.attributes.add("not an element");
		assertThrows(ProviderException.class, () -> encode(set));
	}

	@Test
	void chainedStage() {
		ChainedStage stage = new ChainedStage();
		stage.abstractStage1 = value(0x02, "03");
		stage.abstractStage2 = value(0x04, "78");
		// An empty contents array is accepted and round-trips with its tag intact.
		stage.abstractStage3 = value(0x05, "");
		byte[] der = hex("3008020103040178" + "0500");
		assertArrayEquals(der, encode(stage));
		ChainedStage read = new ChainedStage();
		read.decode(reader(der));
		assertEquals(0x02, read.abstractStage1.tag);
		assertArrayEquals(hex("78"), read.abstractStage2.contents);
		assertEquals(0x05, read.abstractStage3.tag);
		// A length past the end of the data.
		assertThrows(ProviderException.class, () -> new ChainedStage().decode(reader(hex("3009020103040178" + "0500"))));
	}

	@Test
	void safeContents() {
		CertBag certBag = new CertBag();
		certBag.certId.value = "1.2.840.113549.1.9.22.1";
		((Asn1OctetString) certBag.certValue.value).value = "cert".getBytes();
		SafeBag bag = new SafeBag();
		bag.bagId.value = "1.2.840.113549.1.12.10.1.3";
		bag.bagValue.value = certBag;
		AttributeSetEntry friendlyName = new AttributeSetEntry();
		friendlyName.attributeId.value = "1.2.840.113549.1.9.20";
		// The attribute's values are one raw element whose contents are carried through unchanged
		// on encode and decode.
		friendlyName.attributeValues = value(0x31, "1e020061");
		bag.bagAttributes.children.add(friendlyName);
		// Without setPresent(true) the attribute set is not written.
		bag.bagAttributes.setPresent(true);
		SafeContentsElement contents = new SafeContentsElement();
		contents.children.add(bag);
		assertArrayEquals(hex(SAFE_CONTENTS), encode(contents));

		SafeContentsElement read = new SafeContentsElement();
		read.decode(reader(hex(SAFE_CONTENTS)));
		SafeBag readBag = (SafeBag) read.children.get(0);
		assertEquals("1.2.840.113549.1.12.10.1.3", readBag.bagId.value);
		CertBag readCert = (CertBag) readBag.bagValue.value;
		assertEquals("1.2.840.113549.1.9.22.1", readCert.certId.value);
		assertArrayEquals("cert".getBytes(), ((Asn1OctetString) readCert.certValue.value).value);
		assertTrue(readBag.bagAttributes.isPresent());
		AttributeSetEntry readName = (AttributeSetEntry) readBag.bagAttributes.children.get(0);
		assertEquals("1.2.840.113549.1.9.20", readName.attributeId.value);
		assertArrayEquals(hex("1e020061"), readName.attributeValues.contents);

		// Without attributes the set is neither written nor found.
		bag.bagAttributes.setPresent(false);
		byte[] noAttributes = encode(bag);
		SafeBag plain = new SafeBag();
		// decode returns the position after the bag, which from offset 0 equals the length of the
		// whole encoding.
		plain.decode(noAttributes, 0);
		assertFalse(plain.bagAttributes.isPresent());
		assertEquals(noAttributes.length, plain.decode(noAttributes, 0));
	}

	@Test
	void safeContentsErrors() {
		// A keyBag, which SafeBag does not know.
		byte[] keyBag = hex("3011060b2a864886f70d010c0a0101a0020500");
		// The exception carries a numeric code, and the test checks the exact code so the failure
		// cases stay distinct.
		ProviderException e = assertThrows(ProviderException.class, () -> new SafeBag().decode(keyBag, 0));
		assertEquals(224, e.getCode());
		// A certBag whose [0] content is missing or has another tag.
		for (String bad : new String[] { "300d060b2a864886f70d010c0a0103", "300f060b2a864886f70d010c0a01030400" })
			assertEquals(446, assertThrows(ProviderException.class, () -> new SafeBag().decode(hex(bad), 0)).getCode());
		// A CertBag placed directly in SafeContents, rather than inside a SafeBag, fails on
		// encode.
		SafeContentsElement contents = new SafeContentsElement();
		contents.children.add(new CertBag());
		assertEquals(222, assertThrows(ProviderException.class, () -> encode(contents)).getCode());
		// Dropping the last byte, two hex digits, of a valid encoding must make decode throw.
		byte[] cut = hex(SAFE_CONTENTS.substring(0, SAFE_CONTENTS.length() - 2));
		assertThrows(ProviderException.class, () -> new SafeContentsElement().decode(cut, 0));
	}
}
