package PriraTor;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

public class UtcDateFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("GETUTCDATE()", "Returns the current UTC date and time.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		// Cut to milliseconds, so the text never carries a finer fraction.
		return dateTimeText(LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MILLIS));
	}
}
