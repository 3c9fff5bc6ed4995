/*
 * Computes e to the power of one number through FormatterBase.math; an overflow to infinity
 * throws.
 */
package PriraTor;

public class ExpFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("EXP(float_expression)", "Returns e raised to the power of the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::exp);
	}
}
