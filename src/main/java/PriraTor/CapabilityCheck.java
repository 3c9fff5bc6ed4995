package PriraTor;

/**
 * Grades how much of a request's statement the source can run, from the capabilities its context reports.
 */
public interface CapabilityCheck {
	ResponseSource evaluate(SqlRequest request) throws Exception;

	/**
	 * This is the context that evaluate grades against.
	 */
	void setContext(CapabilityContext context);

	CapabilityContext getContext();
}
