/*
 * Implements CURRENT_DATE with no arguments, giving today's date in the system time zone as
 * yyyy-MM-dd text.
 */
package PriraTor;

import java.time.LocalDate;

public class CurrentDateFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("CURRENT_DATE()", "Returns the current local date.", "date");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		return LocalDate.now().toString();
	}
}
