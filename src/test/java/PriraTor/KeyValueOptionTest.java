/*
 * Checks how KeyValueOption splits a "Name[index]=value" token. Whitespace around the parts is
 * dropped, and a bracketed subscript becomes the int value. Backslash escapes in a quoted value
 * are decoded only when the second constructor argument is true. The test also covers conversion
 * to boolean, int and long, where bad text raises OptionException code 202.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KeyValueOptionTest {
	@Test
	void tokensSplitIntoNameSubscriptAndValue() {
		// Spaces inside the brackets are ignored, and the subscript is removed from the name. The
		// escapes \t, \\ and \n are decoded, and matches compares names without regard to case.
		KeyValueOption option = new KeyValueOption(" Col[ 2 ]Name = \"a\\tb\\\\c\\n\" ", true);
		assertEquals("ColName", option.getName());
		assertEquals(2, option.getIntValue());
		assertEquals("a\tb\\c\n", option.getValue());
		assertTrue(option.matches("colname"));
		assertFalse(option.isValueless());

		// Without the flag, backslashes stay literal. An unterminated quote yields the rest of the
		// text, and a lone quote or nothing after = yields "".
		assertEquals("a\\tb", new KeyValueOption("k=\"a\\tb\"").getValue());
		assertEquals("abc", new KeyValueOption("k=\"abc").getValue());
		assertEquals("", new KeyValueOption("k=\"").getValue());
		assertEquals("", new KeyValueOption("k=").getValue());

		// A missing ] still gives subscript 7, and with no = the option has no value.
		KeyValueOption flag = new KeyValueOption("Flag[7");
		assertTrue(flag.isValueless());
		assertEquals("Flag", flag.getName());
		assertEquals(7, flag.getIntValue());
		// With no subscript, the int value is -1.
		assertEquals(-1, new KeyValueOption("k=1").getIntValue());
	}

	@Test
	void typedValuesAndTheirErrors() {
		// "Yes" and "1" are true once the leading space is trimmed, and quotes are stripped before
		// "FALSE" is compared.
		assertTrue(new KeyValueOption("b= Yes").getBooleanValue());
		assertTrue(new KeyValueOption("b=1").getBooleanValue());
		assertFalse(new KeyValueOption("b=\"FALSE\"").getBooleanValue());
		assertFalse(new KeyValueOption("b=no").getBooleanValue());
		assertEquals(31, new KeyValueOption("n=0x1F").getIntegerValue());
		assertEquals(-12, new KeyValueOption("n=-12").getIntegerValue());
		// Hex 0x100000001 read as an int keeps its low 32 bits and gives 1, while decimal
		// 5000000000 is out of int range and throws. Read as a long, 0xffffffffffffffff gives all
		// 64 bits set, which is -1.
		assertEquals(1, new KeyValueOption("n=0x100000001").getIntegerValue());
		assertEquals(0x100000001L, new KeyValueOption("n=0X100000001").getLongValue());
		assertEquals(-1L, new KeyValueOption("n=0xffffffffffffffff").getLongValue());
		assertEquals(5000000000L, new KeyValueOption("n=5000000000").getLongValue());

		OptionException e = assertThrows(OptionException.class, () -> new KeyValueOption("On=maybe").getBooleanValue());
		assertEquals(202, e.getCode());
		// The message quotes the option name and puts the raw value in brackets.
		assertEquals("Error parsing boolean value \"On\": [maybe]", e.getMessage());
		assertEquals(202, assertThrows(OptionException.class, () -> new KeyValueOption("n=5000000000").getIntegerValue()).getCode());
		assertEquals(202, assertThrows(OptionException.class, () -> new KeyValueOption("n=0xZZ").getIntegerValue()).getCode());
		assertEquals(202, assertThrows(OptionException.class, () -> new KeyValueOption("n=").getLongValue()).getCode());
	}
}
