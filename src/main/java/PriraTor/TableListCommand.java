/*
 * Lists table names from a TablesList query as output rows, each carrying the row's schema name.
 * The query runs with the schemas property taken from the schemaname or es_index input, and with
 * getviews set to true. Which rows are pushed depends on the tablename or table input and on any
 * configured Views values.
 */
package PriraTor;

/**
 * Command that lists the views available for the requested schema.
 *
 */
public class TableListCommand extends OperationBase implements DataReceiver {

    @Override
    public String getDescription() {
        StringBuilder xml = new StringBuilder();

        xml.append("<rsb:info                     desc='Lists tables available for the dataset in the specified project.'>");
        xml.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        xml.append("<output name='tablename'      desc='The name of the returned table.' />");
        xml.append("<output name='*'              desc='Entities may be returned with many values.' />");
        xml.append("</rsb:info>");

        return xml.toString();
    }

    @Override
    public void execute(ItemContext queryContext) throws ConnectorException {
        initialize(queryContext);

        // Nothing is listed when queries are passed through.
        if (StringUtils.toBoolean(
                    properties.getValue("querypassthrough"), false)) {
            return;
        }

        // if this flag is set to false we will not return view metadata
        boolean includeViews = StringUtils.toBoolean(properties.getValue(
                    "includeviews"), true);

        if (!includeViews) {
            return;
        }

        // The requested schema, falling back to the es_index setting.
        String schemaName;

        // The schema name is lower-cased, so Sales is passed on as sales. It falls back to
        // es_index when StringUtils.isEmpty reports it empty, and can still end up empty.
        schemaName = StringUtils.defaultIfNull(this.item.getInput("schemaname"), "")
                                .toLowerCase();

        if (StringUtils.isEmpty(schemaName)) {
            schemaName = StringUtils.defaultIfNull(this.item.getInput("es_index"), "")
                                    .toLowerCase();
        }

        properties.setValue("schemas", schemaName);

        String tableName;

        tableName = StringUtils.defaultIfNull(this.item.getInput("tablename"), "")
                               .toLowerCase();

        if (StringUtils.isEmpty(tableName)) {
            tableName = StringUtils.defaultIfNull(this.item.getInput("table"), "")
                                   .toLowerCase();
        }

        properties.setValue("getviews", "true");

        for (DataRow row : this.item.query(new TablesList(), properties)) {
            String name = row.getValue("tablename");

            if (!StringUtils.isEmpty(name)) {
                // The schema outputs are set for every named row, including rows that are then not
                // pushed.
                this.item.setOutput("SchemaName", row.getValue("schemaname"));
                this.item.setOutput("BaseSchemaName", row.getValue("schemaname"));

                // A requested table matches regardless of case; for example, the input orders
                // matches Orders and pushes it with its own casing.
                if (tableName.equals(name.toLowerCase())) {
                    this.item.setOutput("TableName", name);
                    this.item.pushOutput();
                } else if (StringUtils.isEmpty(tableName) && properties.getCount("Views") > 0) {
                    for (int i = 0; i < properties.getCount("Views"); i++) {
                        if ((StringUtils.defaultIfNull(
                                    properties.getValueAt("Views", i), "")).toLowerCase()
                                                                     .equals(
                                    name.toLowerCase())) {
                            this.item.setOutput("TableName", name);
                            this.item.pushOutput();
                        }
                    }
                } else if (StringUtils.isEmpty(tableName)) {
                    this.item.setOutput("TableName", name);
                    this.item.pushOutput();
                }
            }
        }
    }
}
