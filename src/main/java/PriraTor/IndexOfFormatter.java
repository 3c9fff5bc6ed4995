package PriraTor;

public class IndexOfFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("INDEXOF(string, substring[, start_location])", "Returns the 1-based position of the substring from the start location, -1 when it is not found.", "int");
	}

	@Override
	public String format(String value, String[] params) throws ConnectorException {
		if (!checkArgs(params, 1, 2) || value == null)
			return null;
		// Starts below 1 count as 1, and start - 1 turns the position 0-based: "abcabc", "c", 4
		// searches from index 3, finds 5 and returns 6.
		int start = params.length > 1 ? Math.max(toInt(params[1]), 1) : 1;
		int i = value.indexOf(params[0], start - 1);
		return String.valueOf(i < 0 ? -1 : i + 1);
	}
}
