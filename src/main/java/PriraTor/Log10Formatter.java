/*
 * Gives the SQL LOG10 function, the base-10 logarithm of a number, as a double.
 */
package PriraTor;

public class Log10Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LOG10(float_expression)", "Returns the base-10 logarithm of the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.log10 is exact for powers of ten, so LOG10(1000) gives 3.
		return math(args, Math::log10);
	}
}
