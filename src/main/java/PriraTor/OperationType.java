package PriraTor;

/**
 * The kind of a statement.
 */
public enum OperationType {
	/**
	 * Each statement has exactly one kind; UPSERT is a kind of its own, apart from INSERT and
	 * UPDATE.
	 */
	SELECT, INSERT, UPDATE, UPSERT, DELETE, CALL_OPERATION
}
