/*
 * Checks the digest, stream, block and AEAD cipher classes against javax.crypto output for the
 * same transformation, key and IV, or against fixed hex vectors. Most block cases encrypt,
 * compare, then decrypt back to the plaintext. run hands the whole input to a single doFinal,
 * while one test streams input through processBlocks before a final doFinal. Error cases expect
 * CryptoException or ProviderException. A Diffie-Hellman exchange and ECC key helpers are tested
 * last.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherTest {
	/**
	 * Eight bytes, the block size of the 64-bit block ciphers tested here.
	 */
	private static final byte[] IV = hex("0001020304050607");
	/**
	 * 51 bytes, six 8-byte blocks plus 3, so padding modes grow it to 56 and CFB and OFB must
	 * handle a partial last block.
	 */
	private static final byte[] TEXT = "Now is the time for all good men to come to the aid".getBytes(StandardCharsets.US_ASCII);

	static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	/** What javax.crypto gives for the transformation, key and IV (none for ECB). */
	static byte[] jce(String transformation, byte[] key, byte[] iv, int direction, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(transformation);
		// The key's algorithm is the text before the first slash, e.g. "DES" from
		// "DES/CBC/PKCS5Padding".
		SecretKeySpec spec = new SecretKeySpec(key, transformation.split("/")[0]);
		// ECB takes no IV, so a null iv selects the two-argument init.
		if (iv == null) {
			cipher.init(direction, spec);
		} else {
			cipher.init(direction, spec, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}

	static byte[] run(CipherTransform t, byte[] data) throws CryptoException {
		return t.doFinal(data, 0, data.length);
	}

	@Test
	void sha384() throws Exception {
		assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
				HexFormat.of().formatHex(new Sha384Digest().computeHash("abc".getBytes(StandardCharsets.US_ASCII))));
		String twoBlocks = "abcdefghbcdefghicdefghijdefghijkefghijklfghijklmghijklmnhijklmnoijklmnopjklmnopqklmnopqrlmnopqrsmnopqrstnopqrstu";
		// The 112-byte message is split into 50 bytes given to the constructor and 62 given to
		// computeHash.
		byte[] head = twoBlocks.substring(0, 50).getBytes(StandardCharsets.US_ASCII);
		assertEquals("09330c33f71147e83d192fc782cd1b4753111b173b3b05d22fa08086e3b0f712fcc7c71a557e2db966c3e9fa91746039",
				HexFormat.of().formatHex(new Sha384Digest(head).computeHash(twoBlocks.substring(50).getBytes(StandardCharsets.US_ASCII))));
		// An unknown digest name throws rather than returning null.
		assertThrows(CryptoException.class, () -> ByteUtils.createDigest("NO-SUCH-HASH"));
	}

	@Test
	void rc4() throws Exception {
		// RFC 6229: the key stream of key 0102030405, as the encryption of zeros.
		byte[] key = hex("0102030405");
		byte[] encrypted = Rc4Crypto.encryptRc4(new byte[16], key);
		assertEquals("b2396305f03dc027ccc3524a0a1118a8", HexFormat.of().formatHex(encrypted));
		// Decrypting with the same key gives back the 16 zero bytes.
		assertArrayEquals(new byte[16], Rc4Crypto.decryptRc4(encrypted, key));
	}

	@Test
	void des() throws Exception {
		byte[] key = hex("133457799BBCDFF1");
		// One 8-byte block with no padding gives exactly one 8-byte block.
		assertEquals("85e813540f0ab405", HexFormat.of().formatHex(run(new BlockCipherWrapper(key, null, BlockCipherMode.ECB, BlockCipherMode.NO_PADDING), hex("0123456789ABCDEF"))));
		// CFB runs the cipher forward in both directions.
		byte[] cfb = run(new BlockCipherWrapper(key, IV, BlockCipherMode.CFB, 0), TEXT);
		assertArrayEquals(jce("DES/CFB/NoPadding", key, IV, Cipher.ENCRYPT_MODE, TEXT), cfb);
		assertArrayEquals(TEXT, run(new BlockCipherWrapper(key, IV, BlockCipherMode.CFB + BlockCipherMode.DECRYPT, 0), cfb));
		byte[] cbc = run(new KeyedCipherMode(key, IV, BlockCipherMode.CBC, BlockCipherMode.PKCS7), TEXT);
		// PKCS7 on 8-byte blocks matches PKCS5Padding, so the 51 bytes become 56.
		assertArrayEquals(jce("DES/CBC/PKCS5Padding", key, IV, Cipher.ENCRYPT_MODE, TEXT), cbc);
		assertArrayEquals(TEXT, run(new KeyedCipherMode(key, IV, BlockCipherMode.CBC + BlockCipherMode.DECRYPT, BlockCipherMode.PKCS7), cbc));
		// Both classes, given the same key, decrypt the same CBC output.
		assertArrayEquals(TEXT, run(new BlockCipherWrapper(key, IV, BlockCipherMode.CBC + BlockCipherMode.DECRYPT, BlockCipherMode.PKCS7), cbc));
		// ECB-decrypting all 56 CBC bytes without padding checks the raw per-block decryption
		// against javax.crypto.
		assertArrayEquals(jce("DES/ECB/NoPadding", key, null, Cipher.DECRYPT_MODE, cbc),
				run(new KeyedCipherMode(key, null, BlockCipherMode.ECB + BlockCipherMode.DECRYPT, BlockCipherMode.NO_PADDING), cbc));
	}

	@Test
	void streamingKeepsPartialBlocksAndThePaddedBlockForDoFinal() throws Exception {
		byte[] key = hex("133457799BBCDFF1");
		byte[] cbc = run(new KeyedCipherMode(key, IV, BlockCipherMode.CBC, BlockCipherMode.PKCS7), TEXT);
		CipherTransform decryptor = new KeyedCipherMode(key, IV, BlockCipherMode.CBC + BlockCipherMode.DECRYPT, BlockCipherMode.PKCS7);
		byte[] out = new byte[cbc.length];
		// The first call gets 5 bytes, less than a block. After both calls 48 of the 56 bytes are
		// out, because the last block, which holds the padding, is kept back.
		int n = decryptor.processBlocks(cbc, 0, 5, out, 0);
		n += decryptor.processBlocks(cbc, 5, cbc.length - 5, out, n);
		assertEquals(cbc.length - 8, n);
		// doFinal with no new input releases the kept block without its padding, 3 bytes, giving
		// 48 + 3 = 51.
		byte[] last = decryptor.doFinal(new byte[0], 0, 0);
		byte[] all = Arrays.copyOf(out, n + last.length);
		System.arraycopy(last, 0, all, n, last.length);
		assertArrayEquals(TEXT, all);
	}

	@Test
	void tripleDes() throws Exception {
		byte[] key = hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
		CipherEngine engine = new CipherEngine();
		byte[] encrypted = run(engine.createEncryptor(key, IV), TEXT);
		assertArrayEquals(jce("DESede/CBC/PKCS5Padding", key, IV, Cipher.ENCRYPT_MODE, TEXT), encrypted);
		assertArrayEquals(TEXT, run(engine.createDecryptor(key, IV), encrypted));
		// A 16-byte key is k1 k2 k1.
		byte[] twoKeys = Arrays.copyOf(key, 16);
		byte[] threeKeys = Arrays.copyOf(twoKeys, 24);
		// Copies k1 into the third slot, giving the 24-byte key javax.crypto needs for the same
		// cipher.
		System.arraycopy(twoKeys, 0, threeKeys, 16, 8);
		TripleDesCipherSpec spec = new TripleDesCipherSpec();
		encrypted = run(spec.createEncryptor(twoKeys, IV), TEXT);
		assertArrayEquals(jce("DESede/CBC/PKCS5Padding", threeKeys, IV, Cipher.ENCRYPT_MODE, TEXT), encrypted);
		assertArrayEquals(TEXT, run(spec.createDecryptor(twoKeys, IV), encrypted));
		spec.setKey(hex("00000000000000000101010101010101"));
		// setKey stores different bytes from those it was given, while CipherEngine keeps its
		// 24-byte key as given.
		assertArrayEquals(hex("01010101010101010101010101010101"), spec.key);
		engine.setKey(key);
		assertArrayEquals(key, engine.key);
	}

	@Test
	void blowfish() throws Exception {
		assertEquals("4ef997456198dd78", HexFormat.of().formatHex(run(new BlowfishCipher(new byte[8], null, BlockCipherMode.ECB, 0), new byte[8])));
		byte[] key = "An arbitrary key".getBytes(StandardCharsets.US_ASCII);
		// copyOf truncates the 51 bytes to 48, six whole blocks, as ECB without padding needs.
		byte[] blocks = Arrays.copyOf(TEXT, 48);
		byte[] ecb = jce("Blowfish/ECB/NoPadding", key, null, Cipher.ENCRYPT_MODE, blocks);
		assertArrayEquals(ecb, run(new BlowfishCipher(key, null, BlockCipherMode.ECB, 0), blocks));
		assertArrayEquals(blocks, run(new BlowfishCipher(key, null, BlockCipherMode.ECB + BlockCipherMode.DECRYPT, 0), ecb));
		byte[] cfb = run(new BlowfishCipher(key, IV, BlockCipherMode.CFB, 0), TEXT);
		assertArrayEquals(jce("Blowfish/CFB/NoPadding", key, IV, Cipher.ENCRYPT_MODE, TEXT), cfb);
		assertArrayEquals(TEXT, run(new BlowfishCipher(key, IV, BlockCipherMode.CFB + BlockCipherMode.DECRYPT, 0), cfb));
	}

	@Test
	void xtea() throws Exception {
		// The vectors are what Bouncy Castle's XTEAEngine gives.
		assertEquals("dee9d4d8f7131ed9", HexFormat.of().formatHex(run(new KeyedBlockMode(new byte[16], new byte[8], BlockCipherMode.ECB, 0), new byte[8])));
		byte[] key = hex("000102030405060708090a0b0c0d0e0f");
		assertEquals("497df3d072612cb5", HexFormat.of().formatHex(run(new KeyedBlockMode(key, new byte[8], BlockCipherMode.ECB, 0), hex("4142434445464748"))));
		// OFB is only checked by round trip, with no javax.crypto reference.
		byte[] ofb = run(new KeyedBlockMode(key, IV, BlockCipherMode.OFB, 0), TEXT);
		assertArrayEquals(TEXT, run(new KeyedBlockMode(key, IV, BlockCipherMode.OFB + BlockCipherMode.DECRYPT, 0), ofb));
		byte[] cbc = run(new KeyedBlockMode(key, IV, BlockCipherMode.CBC, BlockCipherMode.PKCS7), TEXT);
		assertArrayEquals(TEXT, run(new KeyedBlockMode(key, IV, BlockCipherMode.CBC + BlockCipherMode.DECRYPT, BlockCipherMode.PKCS7), cbc));
	}

	@Test
	void cipherErrors() throws Exception {
		// Each constructor throws for the key length given: 8 bytes for CipherEngine, 12 for
		// KeyedCipherMode, 57 for BlowfishCipher, and 8 for KeyedBlockMode, which takes 16 above.
		assertThrows(CryptoException.class, () -> new CipherEngine().setKey(new byte[8]));
		assertThrows(ProviderException.class, () -> new KeyedCipherMode(new byte[12], IV, BlockCipherMode.CBC, BlockCipherMode.PKCS7));
		assertThrows(ProviderException.class, () -> new BlowfishCipher(new byte[57], IV, BlockCipherMode.CBC, 0));
		assertThrows(ProviderException.class, () -> new KeyedBlockMode(new byte[8], IV, BlockCipherMode.CBC, 0));
		byte[] key = hex("133457799BBCDFF1");
		byte[] wrongKey = run(new KeyedCipherMode(hex("0E329232EA6D0D73"), IV, BlockCipherMode.CBC, BlockCipherMode.PKCS7), TEXT);
		// Decrypting ciphertext made under another key throws instead of returning bytes.
		assertThrows(CryptoException.class, () -> run(new KeyedCipherMode(key, IV, BlockCipherMode.CBC + BlockCipherMode.DECRYPT, BlockCipherMode.PKCS7), wrongKey));
		// Nine bytes is not a whole number of 8-byte blocks, and with no padding encryption
		// throws.
		assertThrows(CryptoException.class, () -> run(new KeyedCipherMode(key, IV, BlockCipherMode.CBC, BlockCipherMode.NO_PADDING), new byte[9]));
	}

	@Test
	void aesGcm() throws Exception {
		byte[] key = hex("feffe9928665731c6d6a8f9467308308");
		byte[] nonce = hex("cafebabefacedbaddecaf888");
		byte[] aad = hex("feedfacedeadbeeffeedfacedeadbeefabaddad2");
		AeadCipher cipher = AeadCipher.getDefaultInstance();
		cipher.setKey(key);
		cipher.setNonce(nonce);
		AeadTransform sealed = (AeadTransform) cipher.encrypt(TEXT, aad);
		Cipher jce = Cipher.getInstance("AES/GCM/NoPadding");
		jce.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
		jce.updateAAD(aad);
		byte[] expected = jce.doFinal(TEXT);
		// javax.crypto appends the 16-byte tag (128 bits) to the ciphertext, so splitting at 51
		// separates the output from the tag.
		assertArrayEquals(Arrays.copyOf(expected, TEXT.length), sealed.output);
		assertArrayEquals(Arrays.copyOfRange(expected, TEXT.length, expected.length), sealed.tag);
		// The tag is handed in as the associated data, which also sets the tag length.
		cipher.setAssociatedData(sealed.tag);
		assertArrayEquals(TEXT, cipher.decrypt(sealed.output, aad).output);
		byte[] changed = sealed.output.clone();
		// Flipping one bit makes authentication fail on decrypt.
		changed[3] ^= 1;
		assertThrows(CryptoException.class, () -> cipher.decrypt(changed, aad));
		// A 5-byte tag is rejected as a tag length.
		assertThrows(CryptoException.class, () -> cipher.setAssociatedData(new byte[5]));
		assertThrows(CryptoException.class, () -> AeadCipher.getInstance("AES-CCM"));
	}

	@Test
	void dhKeyExchange() {
		DhKeyExchange initiator = DhKeyExchange.createInitiator();
		DhKeyExchange responder = DhKeyExchange.createResponder();
		// Both sides must use the same group choice. Each side takes the other's public bytes, and
		// the two derived secrets must match.
		initiator.useStandardGroup(false);
		responder.useStandardGroup(false);
		initiator.setPublicValue(responder.getLocalPublicBytes());
		responder.setPublicValue(initiator.getLocalPublicBytes());
		assertArrayEquals(initiator.getSharedSecret(), responder.getSharedSecret());
		assertEquals(2048, initiator.getKeyBits());
	}

	@Test
	void eccKeyPadsToLengthAndTakesTheCurveFromACngBlob() {
		// padToLength drops leading zero bytes down to the length asked for: four bytes 00000102
		// become three bytes 000102.
		assertArrayEquals(hex("000102"), EccKey.padToLength(hex("00000102"), 3));
		for (int curve : new int[] { 1, 2 }) {
			int field = EccKey.fieldSizeBytes(curve);
			byte[] blob = new byte[8 + 2 * field];
			// The blob is an 8-byte header plus two field-sized coordinates. Header byte 3 is '3'
			// for curve 1 and '5' for curve 2, and importCngBlob must map it back to the curve
			// number.
			blob[3] = (byte) ('1' + 2 * curve);
			Arrays.fill(blob, 8, blob.length, (byte) 1);
			EccKey key = new EccKey();
			key.importCngBlob(blob);
			assertEquals(curve, key.getCurve());
		}
	}
}
