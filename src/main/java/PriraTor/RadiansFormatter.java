/*
 * Supplies the SQL function RADIANS, which converts an angle in degrees by applying
 * Math::toRadians through math.
 */
package PriraTor;

public class RadiansFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("RADIANS(numeric_expression)", "Returns the angle in radians of the angle in degrees.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::toRadians);
	}
}
