/*
 * SQL RTRIM: removes a run of spaces at the end, while tabs and other trailing whitespace stay.
 */
package PriraTor;

public class RtrimFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("RTRIM(character_expression)", "Returns the string without its trailing spaces.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return text(args, s -> s.replaceAll(" +$", ""));
	}
}
