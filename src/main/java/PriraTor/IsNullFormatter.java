/*
 * ISNULL: the first argument, or the second when the first is NULL.
 */
package PriraTor;

public class IsNullFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ISNULL(check_expression, replacement_value)", "Returns the value, or the replacement when it is NULL.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 2, 2);
		// When both are NULL, the result is NULL too.
		return args[0] != null ? args[0] : args[1];
	}
}
