package PriraTor;

/**
 * A function that FormatterRegistry resolves by name and SQL calls as NAME(args). Arguments and result are
 * text, null for SQL NULL.
 */
public interface ScalarFunction {
	/** The rsb:info descriptor: title, description and the output's xs:type. */
	String getInfo();

	/** The result of NAME(args). */
	String evaluate(String[] args) throws ConnectorException;
}
