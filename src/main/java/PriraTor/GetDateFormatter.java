/*
 * Returns the current local date and time as yyyy-MM-dd HH:mm:ss, with at most three fraction
 * digits, and throws when given any argument.
 */
package PriraTor;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class GetDateFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("GETDATE()", "Returns the current local date and time.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		return dateTimeText(LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS));
	}
}
