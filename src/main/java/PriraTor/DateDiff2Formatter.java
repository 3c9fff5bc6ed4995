/*
 * Implements DATEDIFF2 by counting datepart boundaries from a fixed origin up to each date and
 * subtracting the two counts, so crossing one boundary counts as one however little time passes.
 */
package PriraTor;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class DateDiff2Formatter extends FormatterBase {
	private static final LocalDateTime EPOCH = LocalDateTime.of(1970, 1, 1, 0, 0);

	@Override
	public String getInfo() {
		return info("DATEDIFF2(datepart, startdate, enddate)", "Returns the number of datepart boundaries crossed from the start date to the end date.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 3, 3))
			return null;
		String part = datePart(args[0]);
		return String.valueOf(boundaries(part, toDateTime(args[2])) - boundaries(part, toDateTime(args[1])));
	}

	/** The datepart boundaries from 1970-01-01 to the date; weeks begin on Sunday. */
	private long boundaries(String part, LocalDateTime d) throws ConnectorException {
		if (part.equals("year") || part.equals("quarter") || part.equals("month"))
			return Math.floorDiv(d.getYear() * 12L + d.getMonthValue() - 1, part.equals("year") ? 12 : part.equals("quarter") ? 3 : 1);
		if (part.equals("week"))
			return Math.floorDiv(d.toLocalDate().toEpochDay() + 4, 7);
		ChronoUnit unit = unit(part);
		// Truncating to the unit first makes between count boundaries crossed, not whole spans
		// elapsed.
		return unit.between(EPOCH, d.truncatedTo(unit));
	}
}
