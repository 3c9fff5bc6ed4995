package PriraTor;

/**
 * Makes rows for ElasticsearchJsonParser.
 */
public class ItemFactory {
	private ItemFactory() {
	}

	/** A new row of the context; with copyValues it starts with the template's columns and values. */
	public static DataRow createFrom(ItemContext context, DataRow template, boolean copyValues) {
		DataRow row = context.newRow();
		// Without copyValues the template is not read and the row starts empty.
		if (copyValues) {
			row.copyFrom(template);
		}
		return row;
	}
}
