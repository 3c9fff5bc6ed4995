/*
 * Evaluates REVERSE with StringBuilder.reverse, which keeps surrogate pairs in their original
 * order.
 */
package PriraTor;

public class ReverseFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("REVERSE(string_expression)", "Returns the string in reverse order.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return text(args, s -> new StringBuilder(s).reverse().toString());
	}
}
