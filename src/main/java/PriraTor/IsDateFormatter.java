/*
 * ISDATE: answers 1 when the argument parses as a date-time, otherwise 0.
 */
package PriraTor;

public class IsDateFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ISDATE(expression)", "Returns 1 when the value is a valid date or date-time, else 0.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return "0";
		// Only a ConnectorException from the parse means "not a date"; the parsed value is
		// discarded.
		try {
			toDateTime(args[0]);
			return "1";
		} catch (ConnectorException e) {
			return "0";
		}
	}
}
