package PriraTor;

public class AsciiFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ASCII(character_expression)", "Returns the code of the first character.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// An empty string yields null instead of a code.
		return text(args, s -> s.isEmpty() ? null : String.valueOf((int) s.charAt(0)));
	}
}
