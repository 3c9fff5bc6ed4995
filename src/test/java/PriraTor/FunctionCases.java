package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** A table of function calls, cases(), each row the function, its expected result and its arguments. */
abstract class FunctionCases {

	/**
	 * The arguments are wrapped as one String[] so the parameterized method receives them as a
	 * single array.
	 */
	static Arguments c(ScalarFunction f, String expected, String... args) {
		return Arguments.of(f, expected, args);
	}

	@ParameterizedTest
	@MethodSource("cases")
	void computes(ScalarFunction f, String expected, String[] args) throws Exception {
		assertEquals(expected, f.evaluate(args));
	}
}
