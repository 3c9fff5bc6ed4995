package PriraTor;

/**
 * Base of the operations that work through other operations. initialize() gives them the context
 * (item), the connection's settings (config), and properties: the settings and the inputs as one
 * row, to pass on as the inputs of nested operations. Tables and Views there hold one value per
 * listed name.
 */
public abstract class OperationBase implements DataReceiver {
	protected ItemContext item;
	protected ConnectionSettings config;
	protected DataRow properties;
	/** The statement that an SQL operation runs; ResultCursor sets it before execute. */
	protected QueryDocument query;
	/** The command that runs it, which finds the statement's table once for all its pages; ResultCursor sets it with query. */
	protected DbCommand command;

	protected void initialize(ItemContext context) {
		item = context;
		config = context.getConnection();
		properties = context.newRow();
		StringUtils.copyRow(config, properties, false);
		StringUtils.copyRow(context.input, properties, false);
		// The named arguments of a procedure call (EXEC) are inputs too.
		if (query != null && query.getArguments() != null) {
			for (ColumnExpression argument : query.getArguments()) {
				// Unnamed arguments are skipped; only named ones become inputs.
				if (argument.getName() != null) {
					properties.setValue(argument.getName(), argument.getExpression().getValue().getString(null));
				}
			}
		}
		for (String list : new String[] {"Tables", "Views"}) {
			// A missing list reads as empty text and yields no names.
			String value = StringUtils.defaultIfNull(properties.getValue(list), "");
			// The comma-separated text is removed first, so only the single names remain as
			// values.
			properties.removeColumns(list);
			for (String name : StringUtils.split(value, true, ",")) {
				// Spaces around each name are trimmed: "a, b" gives the names a and b.
				properties.addValue(list, name.trim());
			}
		}
	}
}
