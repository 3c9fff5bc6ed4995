/*
 * Implements DATEPART: evaluate reads the datepart name and the date, and value, which
 * DateNameFormatter overrides, maps that part of the date to a number.
 */
package PriraTor;

import java.time.LocalDateTime;
import java.time.temporal.IsoFields;

public class DatePartFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DATEPART(datepart, date)", "Returns the datepart of the date as a number; weeks and weekdays begin on Sunday.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 2))
			return null;
		return value(datePart(args[0]), toDateTime(args[1]));
	}

	/** The datepart (a full name) of the date as text. */
	protected String value(String part, LocalDateTime d) {
		return String.valueOf(switch (part) {
		case "year" -> d.getYear();
		// Months 1 to 3 give quarter 1, and months 10 to 12 give quarter 4.
		case "quarter" -> (d.getMonthValue() + 2) / 3;
		case "month" -> d.getMonthValue();
		case "dayofyear" -> d.getDayOfYear();
		case "day" -> d.getDayOfMonth();
		// Shifts the day of year by the weekday of the first day of the year, counted with Sunday
		// as 0, so weeks turn on Sundays; when that day is a Saturday (6), day 1 is (1+6-1)/7+1 =
		// 1 and day 2 is (2+6-1)/7+1 = 2.
		case "week" -> (d.getDayOfYear() + d.withDayOfYear(1).getDayOfWeek().getValue() % 7 - 1) / 7 + 1;
		// Maps ISO Monday=1 through Sunday=7 onto Sunday=1 through Saturday=7.
		case "weekday" -> d.getDayOfWeek().getValue() % 7 + 1;
		case "hour" -> d.getHour();
		case "minute" -> d.getMinute();
		case "second" -> d.getSecond();
		case "millisecond" -> d.getNano() / 1000000;
		case "microsecond" -> d.getNano() / 1000;
		case "nanosecond" -> d.getNano();
		// Any other name that datePart returns gives the ISO week of the week-based year.
		default -> d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		});
	}
}
