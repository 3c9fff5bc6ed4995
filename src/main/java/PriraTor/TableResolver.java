package PriraTor;

/**
 * Finds the table or view that a name stands for on a connection.
 */
public class TableResolver {
	private final ConnectionSettings settings;

	public TableResolver(ConnectionSettings settings) {
		this.settings = settings;
	}

	/** The table's name as the server spells it, or "" when there is none: "index.type" or a type or alias alone. */
	public String resolve(String name) {
		try {
			return TypeMapper.findTable(settings, null, StringUtils.getSchemaName(null, name), StringUtils.getTableName(null, name), true, false).getSchema();
		} catch (ConnectorException e) {
			return "";
		}
	}
}
