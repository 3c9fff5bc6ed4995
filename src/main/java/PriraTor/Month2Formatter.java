/*
 * Gives the MONTH2 function: the month number of a date argument.
 */
package PriraTor;

public class Month2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("MONTH2(date)", "Returns the month, 1 to 12.", "int");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// getMonthValue counts from 1, so a date in March gives 3. Without valid arguments the
		// result is null.
		return checkArgs(args, 1, 1) ? String.valueOf(toDateTime(args[0]).getMonthValue()) : null;
	}
}
