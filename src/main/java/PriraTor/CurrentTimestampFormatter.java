/*
 * Gives CURRENT_TIMESTAMP its own description and uses GetDateFormatter's evaluation unchanged.
 */
package PriraTor;

public class CurrentTimestampFormatter extends GetDateFormatter {
	@Override
	public String getInfo() {
		return info("CURRENT_TIMESTAMP()", "Returns the current local date and time, as GETDATE does.", "datetime");
	}
}
