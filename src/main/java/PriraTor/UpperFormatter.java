package PriraTor;

public class UpperFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("UPPER(character_expression)", "Returns the string in upper case.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Uses the JVM's default locale, as toUpperCase without arguments does.
		return text(args, String::toUpperCase);
	}
}
