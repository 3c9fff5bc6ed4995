package PriraTor;

public class StuffFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("STUFF(character_expression, start, length, replace_with_expression)", "Returns the string with length characters from the 1-based start deleted and the replacement inserted there.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 4, 4);
		if (args[0] == null || args[1] == null || args[2] == null)
			return null;
		int start = toInt(args[1]), length = toInt(args[2]);
		if (start < 1 || start > args[0].length() || length < 0)
			return null;
		int end = (int) Math.min((long) start - 1 + length, args[0].length());
		return args[0].substring(0, start - 1) + (args[3] == null ? "" : args[3]) + args[0].substring(end);
	}
}
