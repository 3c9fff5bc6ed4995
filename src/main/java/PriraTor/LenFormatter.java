/*
 * Gives the SQL LEN function: the number of characters left after trailing spaces are removed.
 */
package PriraTor;

public class LenFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LEN(string_expression)", "Returns the number of characters, trailing spaces excluded.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Only spaces are stripped, so 'ab  ' gives 2, while a trailing tab still counts.
		return text(args, s -> String.valueOf(s.replaceAll(" +$", "").length()));
	}
}
