package PriraTor;

/**
 * A table that a statement reads directly, instead of a query.
 */
public class TableDefinition {
	private final String name;

	public TableDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Throws when the table has no name. */
	public void validate() throws ConnectorException {
		if (StringUtils.isEmpty(name))
			throw new ConnectorException("TableDefinition", "The table has no name.");
	}
}
