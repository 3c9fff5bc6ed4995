package PriraTor;

public class Day2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DAY2(date)", "Returns the day of the month.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// When checkArgs refuses the arguments the result is null, not an error.
		return checkArgs(args, 1, 1) ? String.valueOf(toDateTime(args[0]).getDayOfMonth()) : null;
	}
}
