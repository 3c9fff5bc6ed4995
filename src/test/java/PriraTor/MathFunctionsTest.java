/*
 * Checks the math formatters and functions against known results. The cases stream feeds the
 * inherited FunctionCases harness, one row per call. The two tests cover what a table row cannot:
 * a seeded random number that must repeat, and a two-argument function's arity, return type and
 * bad input.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.provider.Arguments;

class MathFunctionsTest extends FunctionCases {

	/**
	 * Each row names the formatter, then the expected text, then the inputs, so PiFormatter takes
	 * none; Round2 with -1 places turns 748.58 into 750.
	 */
	static Stream<Arguments> cases() {
		return Stream.of(
				c(new Abs2Formatter(), "2.5", "-2.5"),
				c(new AcosFormatter(), "0", "1"),
				c(new AsinFormatter(), "0", "0"),
				c(new AtanFormatter(), "0", "0"),
				c(new Ceiling2Formatter(), "2", "1.2"),
				c(new CosFormatter(), "1", "0"),
				c(new CotFormatter(), "0.6420926159343306", "1"),
				c(new DegreesFormatter(), "180", "3.141592653589793"),
				c(new ExpFormatter(), "1", "0"),
				c(new Floor2Formatter(), "-2", "-1.2"),
				c(new LogFormatter(), "3", "8", "2"),
				c(new Log10Formatter(), "3", "1000"),
				c(new PiFormatter(), "3.141592653589793"),
				c(new PowerFormatter(), "1024", "2", "10"),
				c(new RadiansFormatter(), "3.141592653589793", "180"),
				c(new Round2Formatter(), "750", "748.58", "-1"),
				c(new Round2Formatter(), "2.34", "2.345", "2", "1"),
				c(new SignFormatter(), "-1", "-3"),
				c(new SinFormatter(), "0", "0"),
				c(new Sqrt2Formatter(), "4", "16"),
				c(new SquareFormatter(), "9", "3"),
				c(new TanFunction(), "0.0", "0"),
				c(new DivideFormatter(), "4.5", "9"),
				c(new Expr2Formatter(), "15", "2 * (3 + 4) - -1"));
	}

	@Test
	void randomNumbersRepeatForASeed() throws Exception {
		// Two fresh instances given seed 7 must agree, and without a seed the value still falls in
		// [0, 1).
		String first = new Rand2Formatter().evaluate(new String[] { "7" });
		assertEquals(first, new Rand2Formatter().evaluate(new String[] { "7" }));
		double d = Double.parseDouble(new Rand2Formatter().evaluate(new String[0]));
		assertTrue(d >= 0 && d < 1);
	}

	@Test
	void atn2TakesTwoNumbers() throws Exception {
		Atan2Function atn2 = new Atan2Function();
		// Arguments may be numbers or numeric strings: 1 over "0" gives pi/2, while one argument
		// or a null one throws FunctionException.
		assertEquals(Math.PI / 2, atn2.evaluate(new Object[] { 1, "0" }));
		assertEquals(2, atn2.getMaxArgCount());
		assertEquals(java.sql.Types.DOUBLE, atn2.getReturnType());
		assertThrows(FunctionException.class, () -> atn2.evaluate(new Object[] { 1 }));
		assertThrows(FunctionException.class, () -> atn2.evaluate(new Object[] { null, 1 }));
	}
}
