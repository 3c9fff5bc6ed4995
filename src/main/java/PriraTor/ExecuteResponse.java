package PriraTor;

/**
 * What a write reports: the number of rows it counts as written.
 */
public class ExecuteResponse extends ExecutionResult {
	/**
	 * Set once, by the constructor.
	 */
	public final int rowCount;

	public ExecuteResponse(int rowCount) {
		this.rowCount = rowCount;
	}
}
