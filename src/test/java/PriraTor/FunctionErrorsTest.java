/*
 * Checks the exact messages that scalar functions raise for bad calls. Each row of cases() is
 * built with FunctionCases.c, so its second column holds the expected ConnectorException message
 * instead of a result. rejects() evaluates each row's function on the row's arguments and compares
 * that message.
 */
package PriraTor;

import static PriraTor.FunctionCases.c;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The errors that a wrong argument count or value raises. */
class FunctionErrorsTest {

	/**
	 * The rows cover too few or too many arguments, text that does not parse, and values outside a
	 * function's domain, such as the square root of -1. Some messages show a converted form of the
	 * input: "isowk" is reported as iso_week. The time row reports its last two arguments joined
	 * as "50, 1". The 2020-02-30 date appends the underlying invalid-date text after a fixed
	 * prefix.
	 */
	static Stream<Arguments> cases() {
		return Stream.of(
				c(new UpperFormatter(), "You must set at least 1 parameter(s)."),
				c(new UpperFormatter(), "You can set at most 1 parameter(s).", "a", "b"),
				c(new Sqrt2Formatter(), "The value x is not a valid argument.", "x"),
				c(new Sqrt2Formatter(), "An invalid floating point operation occurred.", "-1"),
				c(new LeftFormatter(), "The value -1 is not a valid argument.", "abc", "-1"),
				c(new DateAdd2Formatter(), "The value fortnight is not a valid argument.", "fortnight", "1", "2020-01-01"),
				c(new DateAdd2Formatter(), "The value iso_week is not a valid argument.", "isowk", "1", "2020-01-01"),
				c(new Year2Formatter(), "The value 2020-13-01 is not a valid argument.", "2020-13-01"),
				c(new DateFromPartsFormatter(), "Cannot construct the value: Invalid date 'FEBRUARY 30'", "2020", "2", "30"),
				c(new TimeFromPartsFormatter(), "The value 50, 1 is not a valid argument.", "1", "0", "0", "50", "1"),
				c(new Expr2Formatter(), "The value (1 + is not a valid argument.", "(1 +"),
				c(new JsonExtractFormatter(), "The value a.b is not a valid argument.", "{}", "a.b"),
				c(new XmlExtractFormatter(), "The value /a[ is not a valid argument.", "<a/>", "/a["),
				c(new TanFunction(), "You must set one parameter."),
				c(new TanFunction(), "The value x is not a valid argument.", "x"),
				c(new CharIndexFunction(), "You must set at least two parameters.", "a"),
				c(new CharIndexFunction(), "You can set at most three parameters.", "a", "b", "1", "2"),
				c(new FormatFunction(), "Two parameters are required.", "1"),
				c(new PadLeftFunction(), "You must set at least one parameter.", "ab"),
				c(new EscapeFormatter(), "You passed an incorrect number of arguments to escape", "ab", "'"),
				c(new EscapeFormatter(), "You passed incorrect arguments to escape", "ab", "", "\\"),
				c(new JoinFormatter(), "Attribute value is required."),
				c(new SplitFormatter(), "You must set two parameters.", "a,b", ","));
	}

	@ParameterizedTest
	@MethodSource("cases")
	void rejects(ScalarFunction f, String message, String[] args) {
		// assertThrows passes only for a ConnectorException or a subclass, and the message must
		// match character for character, including any final period.
		assertEquals(message, assertThrows(ConnectorException.class, () -> f.evaluate(args)).getMessage());
	}
}
