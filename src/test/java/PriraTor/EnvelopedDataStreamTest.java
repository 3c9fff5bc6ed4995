/*
 * Round-trips data through EnvelopedDataStream and checks the result with Bouncy Castle. It builds
 * a self-signed RSA certificate and reproducible random input, then encrypts the input as CMS
 * enveloped data under each of three content ciphers. For each cipher, Bouncy Castle's
 * CMSEnvelopedData decrypts with the private key and must give back the exact input. Two
 * constructor failures are then checked by their ProviderException codes: an unknown cipher OID
 * and a null certificate entry.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.Random;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class EnvelopedDataStreamTest {

	@Test
	void bouncyCastleDecryptsWhatItWrites() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Recipient");
		// Issuer and subject are the same name, so the certificate is self-signed with serial
		// 4242. It is valid from now for 86400000 ms, which is 24 hours.
		byte[] certificate = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(4242), new Date(),
				new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
		// More than one 64 KB piece, and not a whole number of blocks.
		byte[] input = new byte[150001];
		// The fixed seed gives the same input on every run, so a failure can be reproduced.
		new Random(7).nextBytes(input);
		// aes128-CBC with PKCS#1 v1.5, des-ede3-cbc with OAEP, rc2-cbc by the JCA's RSA.
		Object[][] cases = { { "2.16.840.1.101.3.4.1.2", 128, false, true }, { "1.2.840.113549.3.7", 0, true, true },
				{ "1.2.840.113549.3.2", 128, false, false } };
		for (Object[] c : cases) {
			// Each row's four values follow the single certificate and the count 1, in the same
			// order as in the row.
			EnvelopedDataStream stream = new EnvelopedDataStream(new ByteArrayInputStream(input), "",
					new byte[][] { certificate }, 1, (String) c[0], (Integer) c[1], (Boolean) c[2], (Boolean) c[3]);
			byte[] cms = stream.readAllBytes();
			// After readAllBytes has reached the end, a further read must still report -1.
			assertEquals(-1, stream.read(new byte[8], 0, 8));
			// The recipient is found by issuer and serial number. These match the certificate
			// because it names itself as issuer and uses serial 4242.
			RecipientInformation recipient = new CMSEnvelopedData(cms).getRecipientInfos()
					.get(new KeyTransRecipientId(name, BigInteger.valueOf(4242)));
			assertArrayEquals(input, recipient.getContent(new JceKeyTransEnvelopedRecipient(keys.getPrivate())), (String) c[0]);
		}
		// Both failures come from the constructor itself, before any byte is read.
		ProviderException e = assertThrows(ProviderException.class, () -> new EnvelopedDataStream(new ByteArrayInputStream(input), "",
				new byte[][] { certificate }, 1, "1.2.3.4", 128, false, true));
		assertEquals(194, e.getCode());
		e = assertThrows(ProviderException.class, () -> new EnvelopedDataStream(new ByteArrayInputStream(input), "",
				new byte[][] { null }, 1, "1.2.840.113549.3.7", 0, false, true));
		assertEquals(202, e.getCode());
	}
}
