/*
 * Evaluates ROUND2 on a BigDecimal, rounding HALF_UP to the given scale, or truncating when a
 * third argument is nonzero.
 */
package PriraTor;

import java.math.RoundingMode;

public class Round2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("ROUND2(numeric_expression, length[, function])", "Returns the number rounded to length decimals (left of the point when negative); truncated when function is not 0.", "decimal");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 3))
			return null;
		RoundingMode mode = args.length > 2 && toInt(args[2]) != 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
		// toPlainString avoids exponent form, so 1250 at scale -2 prints 1300, not 1.3E+3.
		return toDecimal(args[0]).setScale(toInt(args[1]), mode).toPlainString();
	}
}
