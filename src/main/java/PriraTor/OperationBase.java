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

	protected void initialize(ItemContext context) {
		item = context;
		config = context.getConnection();
		properties = context.newRow();
		StringUtils.copyRow(config, properties, false);
		StringUtils.copyRow(context.input, properties, false);
		for (String list : new String[] {"Tables", "Views"}) {
			String value = StringUtils.defaultIfNull(properties.getValue(list), "");
			properties.removeColumns(list);
			for (String name : StringUtils.split(value, true, ",")) {
				properties.addValue(list, name.trim());
			}
		}
	}
}
