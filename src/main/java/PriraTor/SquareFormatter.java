/*
 * The square of a number as x * x in double; 1e200 squared overflows to Infinity.
 */
package PriraTor;

public class SquareFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SQUARE(float_expression)", "Returns the square of the number.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return math(args, x -> x * x);
	}
}
