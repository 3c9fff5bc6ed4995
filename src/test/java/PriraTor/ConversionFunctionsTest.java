/*
 * Checks single results of several string-in, string-out scalar functions: null replacement,
 * conversion, date checking, GUID text and the current directory.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ConversionFunctionsTest {

	@Test
	void convertsAndReplacesValues() throws Exception {
		// A null first argument yields the second.
		assertEquals("x", new IsNullFormatter().evaluate(new String[] { null, "x" }));
		assertEquals("12", new ToStringFormatter().evaluate(new String[] { "12" }));
		// 2020 is a leap year, so 29 February is valid and gives "1", while 30 February gives "0".
		assertEquals("1", new IsDateFormatter().evaluate(new String[] { "2020-02-29 10:00" }));
		assertEquals("0", new IsDateFormatter().evaluate(new String[] { "2020-02-30" }));
	}

	@Test
	void guidHasDashesOnlyWhenAsked() throws Exception {
		// With no arguments the GUID is 32 lower-case hex digits; a second argument of "true" adds
		// the 8-4-4-4-12 dashes.
		assertTrue(new GuidFunction().evaluate(new String[0]).matches("[0-9a-f]{32}"));
		assertTrue(new GuidFunction().evaluate(new String[] { "", "true" }).matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
	}

	@Test
	void currentDirectory() throws Exception {
		assertEquals(new File(".").getCanonicalPath(), new CurrentDirectoryFunction().evaluate(new String[0]));
	}
}
