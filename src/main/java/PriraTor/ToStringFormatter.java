package PriraTor;

public class ToStringFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("TOSTRING(expression)", "Returns the value as a string.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Identity mapping: the value comes back as the text it was given.
		return text(args, s -> s);
	}
}
