/*
 * Implements DATETIMEFROMPARTS: the seventh part is milliseconds, multiplied by 1000000 into
 * nanoseconds, so 5 becomes 5000000.
 */
package PriraTor;

public class DateTimeFromPartsFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DATETIMEFROMPARTS(year, month, day, hour, minute, seconds, milliseconds)", "Returns the date-time of the parts.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 7, 7) ? dateTimeText(fromParts(args, 6, toInt(args[6]) * 1000000)) : null;
	}
}
