/*
 * Gives the SQL LTRIM function: the string with its leading spaces removed.
 */
package PriraTor;

public class LtrimFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LTRIM(character_expression)", "Returns the string without its leading spaces.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Only spaces are removed: '  a ' gives 'a ', and a leading tab stays.
		return text(args, s -> s.replaceAll("^ +", ""));
	}
}
