/*
 * Square root by Math.sqrt, so a negative argument gives NaN instead of an error.
 */
package PriraTor;

public class Sqrt2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SQRT2(float_expression)", "Returns the square root of the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::sqrt);
	}
}
