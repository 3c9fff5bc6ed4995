package PriraTor;

public class Substring2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("SUBSTRING2(expression, start, length)", "Returns length characters from the 1-based start; positions before 1 count but give nothing.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 3, 3))
			return null;
		int start = toInt(args[1]), length = toLength(args[2]);
		int from = Math.max(start, 1) - 1, to = (int) Math.min((long) start + length - 1, args[0].length());
		return from < to ? args[0].substring(from, to) : "";
	}
}
