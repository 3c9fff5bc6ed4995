package PriraTor;

/**
 * A request of a session that waits for its answer, with the values it was sent with.
 */
class PendingRequest {
	private final SessionSlotTable table;
	private final Object[] values;

	/**
	 * Keeps the table and the array as given; the array is not copied.
	 */
	PendingRequest(SessionSlotTable table, Object[] values) {
		this.table = table;
		this.values = values;
	}
}
