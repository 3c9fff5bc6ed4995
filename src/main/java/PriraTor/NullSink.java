package PriraTor;

/**
 * A row target that drops every row it is given.
 */
public class NullSink implements RowVisitor {
	/**
	 * Does nothing, so an operation run into this sink keeps none of its rows.
	 */
	@Override
	public void onRow(DataRow row) {
	}
}
