package PriraTor;

/**
 * Command that lists the views available for the requested schema.
 *
 */
public class TableListCommand extends CommandBase implements CallbackListener {

    @Override
    public String getDescriptor() {
        StringBuilder xml = new StringBuilder();

        xml.append("<rsb:info                     desc='Lists tables available for the dataset in the specified project.'>");
        xml.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        xml.append("<output name='tablename'      desc='The name of the returned table.' />");
        xml.append("<output name='*'              desc='Entities may be returned with many values.' />");
        xml.append("</rsb:info>");

        return xml.toString();
    }

    @Override
    public void execute(QueryContext queryContext) throws ConnectorException {
        prepare(queryContext);

        // Nothing is listed when queries are passed through.
        if (StringUtils.getBoolean(
                    settings.getAttribute("querypassthrough"), false)) {
            return;
        }

        // if this flag is set to false we will not return view metadata
        boolean includeViews = StringUtils.getBoolean(settings.getAttribute(
                    "includeviews"), true);

        if (!includeViews) {
            return;
        }

        // The requested schema, falling back to the es_index setting.
        String schemaName;

        schemaName = StringUtils.valueOr(this.context.get("schemaname"), "")
                                .toLowerCase();

        if (StringUtils.isBlank(schemaName)) {
            schemaName = StringUtils.valueOr(this.context.get("es_index"), "")
                                    .toLowerCase();
        }

        settings.setAttribute("schemas", schemaName);

        String tableName;

        tableName = StringUtils.valueOr(this.context.get("tablename"), "")
                               .toLowerCase();

        if (StringUtils.isBlank(tableName)) {
            tableName = StringUtils.valueOr(this.context.get("table"), "")
                                   .toLowerCase();
        }

        settings.setAttribute("getviews", "true");

        for (Row row : this.context.query(new TablesList(), settings)) {
            String name = row.getAttribute("tablename");

            if (!StringUtils.isBlank(name)) {
                this.context.set("SchemaName", row.getAttribute("schemaname"));
                this.context.set("BaseSchemaName", row.getAttribute("schemaname"));

                if (tableName.equals(name.toLowerCase())) {
                    this.context.set("TableName", name);
                    this.context.emitRow();
                } else if (settings.getCount("Tables") > 0) {
                    for (int i = 0; i < settings.getCount("Tables"); i++) {
                        if ((StringUtils.valueOr(
                                    settings.getValueAt("Tables", i), "")).toLowerCase()
                                                                     .equals(
                                    name.toLowerCase())) {
                            this.context.set("TableName", name);
                            this.context.emitRow();
                        }
                    }
                } else {
                    this.context.set("TableName", name);
                    this.context.emitRow();
                }
            }
        }
    }
}
