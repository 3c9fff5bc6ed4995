/*
 * Builds a date-time from year, month, day, hour and minute; exactly five arguments are needed,
 * otherwise the result is null.
 */
package PriraTor;

public class SmallDateTimeFromPartsFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SMALLDATETIMEFROMPARTS(year, month, day, hour, minute)", "Returns the date-time of the parts.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 5, 5) ? dateTimeText(fromParts(args, 5, 0)) : null;
	}
}
