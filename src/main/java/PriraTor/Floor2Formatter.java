/*
 * Rounds a number down through FormatterBase.math, so -1.5 gives -2, and a NULL argument gives
 * NULL.
 */
package PriraTor;

public class Floor2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("FLOOR2(numeric_expression)", "Returns the largest integer less than or equal to the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::floor);
	}
}
