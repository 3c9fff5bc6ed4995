/*
 * SQL SIGN by Math.signum, which gives -1.0, 0.0 or 1.0 as a double, and NaN for NaN.
 */
package PriraTor;

public class SignFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SIGN(numeric_expression)", "Returns -1, 0 or 1 for a negative, zero or positive number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::signum);
	}
}
