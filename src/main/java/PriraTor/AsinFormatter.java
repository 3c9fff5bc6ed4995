package PriraTor;

public class AsinFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ASIN(float_expression)", "Returns the angle in radians whose sine is the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.asin yields NaN outside -1 to 1.
		return math(args, Math::asin);
	}
}
