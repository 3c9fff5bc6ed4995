package PriraTor;

public class PowerFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("POWER(float_expression, y)", "Returns the number raised to the power y.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// Null when checkArgs rejects the arguments. The exponent may be fractional or negative,
		// as Math.pow allows.
		return checkArgs(args, 2, 2) ? result(Math.pow(toDouble(args[0]), toDouble(args[1]))) : null;
	}
}
