/*
 * SQL SIN by Math.sin on an angle in radians; an infinite or NaN argument gives NaN.
 */
package PriraTor;

public class SinFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SIN(float_expression)", "Returns the sine of the angle in radians.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::sin);
	}
}
