/*
 * Implements DATEADD2: it adds a count of dateparts to a date and prints the resulting date-time.
 */
package PriraTor;

public class DateAdd2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DATEADD2(datepart, number, date)", "Returns the date with the number of dateparts added.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 3, 3))
			return null;
		String part = datePart(args[0]);
		// The cast truncates toward zero, so a number of 2.9 adds 2.
		long number = (long) toDouble(args[1]);
		// For quarter the count is tripled before plus, so 2 quarters add 6 of the unit that unit
		// returns.
		return dateTimeText(toDateTime(args[2]).plus(part.equals("quarter") ? 3 * number : number, unit(part)));
	}
}
