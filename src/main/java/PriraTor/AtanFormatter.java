package PriraTor;

public class AtanFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ATAN(float_expression)", "Returns the angle in radians whose tangent is the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Math.atan results lie between -pi/2 and pi/2.
		return math(args, Math::atan);
	}
}
