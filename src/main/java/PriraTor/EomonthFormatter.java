/*
 * Formatter that gives the last day of a month as an ISO date, after moving the start date by an
 * optional number of months.
 */
package PriraTor;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

public class EomonthFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("EOMONTH(start_date[, month_to_add])", "Returns the last day of the month, months_to_add months on.", "date");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 2))
			return null;
		// A January start with 1 added lands in February, where the adjuster below gives
		// February's last day; with one argument the start's own month is kept.
		LocalDate month = toDateTime(args[0]).toLocalDate().plusMonths(args.length > 1 ? toInt(args[1]) : 0);
		return month.with(TemporalAdjusters.lastDayOfMonth()).toString();
	}
}
