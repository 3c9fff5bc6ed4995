package PriraTor;

public class UnicodeFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("UNICODE(ncharacter_expression)", "Returns the Unicode code point of the first character.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// An empty string gives null; a surrogate pair gives its single code point.
		return text(args, s -> s.isEmpty() ? null : String.valueOf(s.codePointAt(0)));
	}
}
