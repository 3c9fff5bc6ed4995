/*
 * Implements DATENAME on top of DATEPART: month and weekday become full English names, and every
 * other datepart falls back to the inherited number text.
 */
package PriraTor;

import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

public class DateNameFormatter extends DatePartFormatter {
	@Override
	public String getInfo() {
		return info("DATENAME(datepart, date)", "Returns the datepart of the date as text: the name of a month or weekday, else its number.", "string");
	}

	@Override
	protected String value(String part, LocalDateTime d) {
		switch (part) {
		// English is fixed, so the names do not follow the system locale.
		case "month": return d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		case "weekday": return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		default: return super.value(part, d);
		}
	}
}
