/*
 * Evaluates an arithmetic text by recursive descent: sum reads products joined by + or -, product
 * reads factors joined by * / %, and factor reads a signed factor, a parenthesised sum or a
 * number. All three share the parser's position, which peek moves past spaces.
 */
package PriraTor;

public class Expr2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("EXPR2(expression)", "Returns the value of an arithmetic expression of numbers, + - * / %, signs and parentheses.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 1))
			return null;
		Parser parser = new Parser(args[0]);
		double value = parser.sum();
		// Text that sum did not read, such as the ')' of "1)", rejects the argument.
		if (parser.peek() != 0)
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), args[0]);
		return result(value);
	}

	/** Reads the expression from left to right, * / % before + -. */
	private class Parser {
		private final String text;
		private int at;

		Parser(String text) {
			this.text = text;
		}

		double sum() throws ConnectorException {
			double value = product();
			for (char c = peek(); c == '+' || c == '-'; c = peek()) {
				at++;
				value = c == '+' ? value + product() : value - product();
			}
			return value;
		}

		double product() throws ConnectorException {
			double value = factor();
			for (char c = peek(); c == '*' || c == '/' || c == '%'; c = peek()) {
				at++;
				double f = factor();
				// Equal operators fold left: "8/2/2" gives (8/2)/2 = 2.
				value = c == '*' ? value * f : c == '/' ? value / f : value % f;
			}
			return value;
		}

		double factor() throws ConnectorException {
			char c = peek();
			if (c == '+' || c == '-') {
				at++;
				// Signs may repeat: "--3" gives 3.
				return c == '-' ? -factor() : factor();
			}
			if (c == '(') {
				at++;
				double value = sum();
				// An unclosed "(1+2" rejects the argument here.
				if (peek() != ')')
					FunctionArgs.rejectArgument(StringUtils.nameOf(Expr2Formatter.this), text);
				at++;
				return value;
			}
			int start = at;
			while (at < text.length() && (Character.isDigit(text.charAt(at)) || text.charAt(at) == '.'))
				at++;
			if (start == at)
				FunctionArgs.rejectArgument(StringUtils.nameOf(Expr2Formatter.this), text);
			return toDouble(text.substring(start, at));
		}

		/** The next character that is not a space, 0 at the end. */
		char peek() {
			while (at < text.length() && text.charAt(at) == ' ')
				at++;
			return at < text.length() ? text.charAt(at) : 0;
		}
	}
}
