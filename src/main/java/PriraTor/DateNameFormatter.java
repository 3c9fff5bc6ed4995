package PriraTor;

import java.time.format.TextStyle;
import java.util.Locale;

public class DateNameFormatter extends DatePartFormatter {
	@Override
	public String getInfo() {
		return info("DATENAME(datepart, date)", "Returns the datepart of the date as text: the name of a month or weekday, else its number.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		String number = super.evaluate(args);
		if (number == null)
			return null;
		switch (datePart(args[0])) {
		case "month": return toDateTime(args[1]).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		case "weekday": return toDateTime(args[1]).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		default: return number;
		}
	}
}
