package PriraTor;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class SysUtcDateTimeFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SYSUTCDATETIME()", "Returns the current UTC date and time to the clock precision.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		return dateTimeText(LocalDateTime.now(ZoneOffset.UTC));
	}
}
