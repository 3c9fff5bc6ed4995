/*
 * Supplies the SQL function PI(): getInfo describes it, and evaluate returns Math.PI through
 * result.
 */
package PriraTor;

public class PiFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("PI()", "Returns the constant pi.", "double");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		checkArgs(args, 0, 0);
		return result(Math.PI);
	}
}
