package PriraTor;

import java.math.RoundingMode;

public class StrFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("STR(float_expression[, length[, decimal]])", "Returns the number right-aligned in length characters (default 10) with decimal places (default 0), fewer when it does not fit, or length asterisks.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 3))
			return null;
		int length = args.length > 1 ? toInt(args[1]) : 10;
		if (length < 1)
			return null;
		for (int d = args.length > 2 ? Math.min(toInt(args[2]), 16) : 0; d >= 0; d--) {
			String s = toDecimal(args[0]).setScale(d, RoundingMode.HALF_UP).toPlainString();
			if (s.length() <= length)
				return " ".repeat(length - s.length()) + s;
		}
		return "*".repeat(length);
	}
}
