/*
 * Implements COT as one over the tangent; at zero Math.tan gives 0.0, so the lambda yields
 * Infinity.
 */
package PriraTor;

public class CotFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("COT(float_expression)", "Returns the cotangent of the angle in radians.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, x -> 1 / Math.tan(x));
	}
}
