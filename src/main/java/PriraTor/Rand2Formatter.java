/*
 * Supplies the SQL function RAND2, a random double from 0 up to 1.
 */
package PriraTor;

import java.util.Random;

public class Rand2Formatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("RAND2([seed])", "Returns a random number from 0 up to 1, the same for the same seed.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 1);
		// A non-null seed starts a new Random each time, so the same seed always gives the same
		// value; otherwise Math.random is used.
		return result(args.length > 0 && args[0] != null ? new Random(toInt(args[0])).nextDouble() : Math.random());
	}
}
