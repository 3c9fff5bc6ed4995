package PriraTor;

public class DegreesFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DEGREES(numeric_expression)", "Returns the angle in degrees of the angle in radians.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// For example, pi radians give 180.0.
		return math(args, Math::toDegrees);
	}
}
