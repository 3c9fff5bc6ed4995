package PriraTor;

public class Year2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("YEAR2(date)", "Returns the year.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Only the year of the parsed date is returned, as a number.
		return checkArgs(args, 1, 1) ? String.valueOf(toDateTime(args[0]).getYear()) : null;
	}
}
