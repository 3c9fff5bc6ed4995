package PriraTor;

import java.time.LocalDateTime;

public class SysDateTimeFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SYSDATETIME()", "Returns the current local date and time to the clock precision.", "datetime");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		return dateTimeText(LocalDateTime.now());
	}
}
