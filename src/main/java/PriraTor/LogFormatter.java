/*
 * Gives the SQL LOG function: the natural logarithm, or the logarithm to a given base.
 */
package PriraTor;

public class LogFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("LOG(float_expression[, base])", "Returns the natural logarithm of the number, or its logarithm to the base.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 1, 2))
			return null;
		// A base uses the change-of-base rule: LOG(8, 2) is ln 8 / ln 2, about 3. With no base,
		// the division is by 1.
		return result(Math.log(toDouble(args[0])) / (args.length > 1 ? Math.log(toDouble(args[1])) : 1));
	}
}
