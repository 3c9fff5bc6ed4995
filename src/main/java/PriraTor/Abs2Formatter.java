package PriraTor;

/**
 * The ABS2 function, answered with Math.abs on the number.
 */
public class Abs2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ABS2(numeric_expression)", "Returns the absolute value of the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, Math::abs);
	}
}
