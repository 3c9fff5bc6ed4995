package PriraTor;

/**
 * A column of a result: its label, the name of the row value it shows, and its java.sql.Types code.
 */
public class ColumnDefinition {
	private final String label;
	private final String source;
	private final int type;

	/**
	 * No argument is checked; a null label or source is kept as given.
	 */
	public ColumnDefinition(String label, String source, int type) {
		this.label = label;
		this.source = source;
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public String getSource() {
		return source;
	}

	public int getType() {
		return type;
	}
}
