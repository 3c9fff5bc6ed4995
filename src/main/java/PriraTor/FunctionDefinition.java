package PriraTor;

/**
 * A SQL function on typed values: its name, argument count range and java.sql.Types return type.
 */
public interface FunctionDefinition {
	String getName();

	int getMinArgCount();

	int getMaxArgCount();

	/**
	 * A java.sql.Types constant, such as Types.VARCHAR.
	 */
	int getReturnType();

	boolean isAggregate();

	Object evaluate(Object[] args) throws Exception;
}
