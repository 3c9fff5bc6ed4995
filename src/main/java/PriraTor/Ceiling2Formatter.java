/*
 * Exposes CEILING2 as a script function: math applies Math.ceil to the argument, and getInfo gives
 * its signature.
 */
package PriraTor;

public class Ceiling2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("CEILING2(numeric_expression)", "Returns the smallest integer greater than or equal to the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::ceil);
	}
}
