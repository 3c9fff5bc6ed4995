/*
 * Implements DATEFROMPARTS: fromParts builds from three parts with no sub-second value, and only
 * the date is printed.
 */
package PriraTor;

public class DateFromPartsFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DATEFROMPARTS(year, month, day)", "Returns the date of the parts.", "date");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 3, 3) ? fromParts(args, 3, 0).toLocalDate().toString() : null;
	}
}
