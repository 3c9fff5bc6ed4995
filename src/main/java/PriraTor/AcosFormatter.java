package PriraTor;

public class AcosFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ACOS(float_expression)", "Returns the angle in radians whose cosine is the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.acos yields NaN for numbers outside -1 to 1.
		return math(args, Math::acos);
	}
}
