package PriraTor;

public class Trim2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("TRIM2(character_expression)", "Returns the string without its leading and trailing spaces.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Only spaces are removed; tabs and line breaks at either end stay.
		return text(args, s -> s.replaceAll("^ +| +$", ""));
	}
}
