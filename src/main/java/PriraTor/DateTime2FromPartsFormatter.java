/*
 * Implements DATETIME2FROMPARTS: six parts build the date-time, and fraction turns the fractions
 * and precision arguments into the sub-second value that fromParts adds.
 */
package PriraTor;

public class DateTime2FromPartsFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("DATETIME2FROMPARTS(year, month, day, hour, minute, seconds, fractions, precision)", "Returns the date-time of the parts; fractions are of a second, with precision digits.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		return checkArgs(args, 8, 8) ? dateTimeText(fromParts(args, 6, fraction(args[6], args[7]))) : null;
	}
}
