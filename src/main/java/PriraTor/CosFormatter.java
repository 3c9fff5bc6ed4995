/*
 * Implements COS by handing Math.cos to math, which applies it to the single float argument.
 */
package PriraTor;

public class CosFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("COS(float_expression)", "Returns the cosine of the angle in radians.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::cos);
	}
}
