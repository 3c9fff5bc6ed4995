package PriraTor;

/**
 * What a CapabilityCheck grades against: the functions the source runs.
 */
public interface CapabilityContext {
	/**
	 * These are the functions the source runs, which calls are graded against.
	 */
	FunctionRegistry getFunctionRegistry();
}
