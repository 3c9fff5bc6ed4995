/*
 * Tests TarEntry's mode handling, its choice of content stream and its clone. Mode is set as three
 * octal digits and read back either as text or as NUL-terminated header bytes.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class TarEntryTest {
	@Test
	void modeIsFormattedAndCheckedAsThreeOctalDigits() {
		TarEntry entry = new TarEntry();
		assertEquals("644", entry.getModeString());
		entry.setMode("750");
		assertArrayEquals("0100750\0".getBytes(), entry.getModeBytes());
		assertEquals("750", entry.getModeString());
		// Two digits, four digits, a digit 8 and a letter each fail with code 129, and the mode
		// set before stays.
		for (String bad : new String[] { "75", "7500", "758", "7a0" })
			assertEquals(129, assertThrows(ProviderException.class, () -> entry.setMode(bad)).getCode());
		assertEquals("750", entry.getModeString());
	}

	@Test
	void contentBytesComeBeforeTheDataStream() throws IOException {
		TarEntry entry = new TarEntry();
		InputStream data = new ByteArrayInputStream(new byte[] { 9 });
		entry.setDataStream(data);
		assertSame(data, entry.getContentStream());
		// Setting bytes after a data stream makes getContentStream serve the bytes instead of that
		// stream.
		entry.setContentBytes(new byte[] { 1, 2, 3 });
		assertEquals(1, entry.getContentStream().read());
		// The same stream goes on from where it was.
		assertEquals(2, entry.getContentStream().read());
	}

	@Test
	void cloneCopiesTheEntryAndItsModeBytes() throws CloneNotSupportedException {
		TarEntry entry = new TarEntry();
		entry.setMode("700");
		entry.setOwner("alice");
		entry.setLinkType(2);
		entry.setLinkTarget("target/file");
		entry.setDeclaredLength(10);
		entry.setActualLength(42);
		TarEntry copy = (TarEntry) entry.clone();
		assertEquals("700", copy.getModeString());
		// The copy holds its own mode byte array, and getLength reports the actual length 42, not
		// the declared 10.
		assertNotSame(entry.getModeBytes(), copy.getModeBytes());
		assertEquals("alice", copy.getOwner());
		assertEquals("target/file", copy.getLinkTarget());
		assertEquals(42, copy.getLength());
	}
}
