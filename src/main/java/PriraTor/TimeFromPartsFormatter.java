package PriraTor;

public class TimeFromPartsFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("TIMEFROMPARTS(hour, minute, seconds, fractions, precision)", "Returns the time of the parts; fractions are of a second, with precision digits.", "time");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 5, 5))
			return null;
		// The time is built on the fixed date 1900-01-01, and only its time part is returned.
		String[] parts = { "1900", "1", "1", args[0], args[1], args[2] };
		return timeText(fromParts(parts, 6, fraction(args[3], args[4])).toLocalTime());
	}
}
