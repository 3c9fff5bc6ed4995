/*
 * Writes an .rsd schema script describing one table, built from the connector's column metadata.
 * execute resolves the output path and schema name and stores them in properties. It then runs the
 * metadata query with itself as the row visitor. Each onRow call records a column and widens the
 * per-field column widths. Those widths pad the generated attr lines so the attributes line up.
 * The finished script, with its GET, POST, MERGE and DELETE blocks, is written to disk and a
 * success row is pushed to the output.
 */
package PriraTor;

import java.io.File;
import java.util.Vector;

public class SchemaFileGenerator extends OperationBase implements RowVisitor, DataReceiver {

    private static final String SCHEMA_NAME_PARAM = "SchemaName";
    private static final String TABLE_NAME_PARAM = "TableName";
    private static final String FILE_NAME_PARAM = "FileName";
    private static final String FILE_LOCATION_PARAM = "FileLocation";
    
    /**
     * Filled only by onRow during the metadata query; widths holds the longest value seen for each
     * attribute.
     */
    private Vector<ColumnInfo> columns = new Vector<>();

    private ColumnWidths widths = new ColumnWidths();
    private String schemaName = "";

    @Override
    public void execute(ItemContext context) throws ConnectorException {
        initialize(context);

        //inputs.
        schemaName = properties.getValue(SCHEMA_NAME_PARAM);
        // Schema is looked up below, before the metadata query, when it is
        // empty.
        String tableName = properties.getValue(TABLE_NAME_PARAM);

        // An empty FileName means the path is built from FileLocation or the connection's location
        // setting; otherwise the given name is used as is.
        String fileName = properties.getValue(FILE_NAME_PARAM);

        //name used for the info title
        String infoTitle = tableName;

        //generate default full path
        if(StringUtils.isEmpty(fileName)) {
            // For example, location "/data" and table "orders" give "/data/orders.rsd" on a
            // platform whose separator is "/".
            String wrkPath;
            if(!StringUtils.isEmpty(properties.getValue(FILE_LOCATION_PARAM)))
                wrkPath = StringUtils.resolvePath(properties.getValue(FILE_LOCATION_PARAM), "");
            else if(!StringUtils.isEmpty(config.getProperty("location"))) {
                wrkPath = StringUtils.resolvePath(config.getProperty("location"), "");
            }
            else
                throw new ConnectorException("ElasticsearchCreateSchema", "You must set the " + FILE_LOCATION_PARAM + " parameter for the schema file to be generated.");

            // The platform's separator ends the directory.
            if (!wrkPath.endsWith(File.separator))
                wrkPath += File.separator;
            wrkPath += tableName + ".rsd";

            //can only modify fileName if it hasn't been set
            fileName = wrkPath;

        } else {
            // For example, "/out/orders.rsd" gives the title "orders". A name with no dot gives an
            // end index of -1, so substring throws.
            try {
                // Takes the title from the file name between the last separator and the last dot;
                // if that range is invalid the table name is kept.
                infoTitle = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1,fileName.lastIndexOf('.'));
            } catch(Exception e) {
                //keep the table name
            }
        }

        // Without a schema, the index that holds the table is the schema.
        if(StringUtils.isEmpty(schemaName))
            schemaName = TypeMapper.findTable(config, null, "", tableName, false, false).getDescription();
        // Both values travel with properties into the two queries below.
        properties.setValue("schema", schemaName);
        properties.setValue("tablename", tableName);
        // Each array column is added to properties before GetTables runs, so the metadata query
        // receives the full list.
        for (DataRow array : context.query(new ElasticsearchArrayIdentifier(), properties))
            properties.addValue("arraycolumns", array.getValue("arraycolumn"));
        // Runs the metadata query; each row comes back through onRow, which fills columns and
        // widths.
        context.execute(new GetTables(), properties, this);

        // An empty column list means the schema or table name matched nothing, so no file is
        // written.
        if(columns.size() == 0)
            throw new ConnectorException("ElasticsearchCreateSchema", "No columns were able to be identified when generating the schema.  Please ensure the Schema and TableName values are correct." );

        StringBuilder result = new StringBuilder();

        String infoDesc = "Generated schema file.";

        result.append("<rsb:script xmlns:rsb=\"http://www.scripts.example/ns/rsbscript/2\">\n\n");
        result.append("  <!-- See Column Definitions to specify column behavior and use XPaths to extract column values from JSON. -->\n");
        // infoTitle and infoDesc are inserted without escaping.
        result.append("  <rsb:info title=\"" + infoTitle + "\" desc=\"" + infoDesc + "\">\n");
        result.append("    <!-- You can modify the name, type, and column size here.  The name must match the values in the rsb:script block below -->\n");
        ColumnInfo col;

        for(int i = 0; i < columns.size(); i++) {
            col = columns.get(i);
            StringBuilder attr = new StringBuilder();
            // Each attribute is padded to its column's widest value, so every attr line has the
            // same layout.
            attr.append("    <attr " + formatAttribute("name", StringUtils.normalizeName(col.name), widths.name));
            attr.append(" " + formatAttribute("xs:type", col.dataType, widths.type));

            // Both branches produce 17 characters, so the attributes that follow stay aligned.
            if(col.readOnly)
                attr.append(" readonly=\"true\" ");
            else
                attr.append(" readonly=\"false\"");

            // A missing xPath is replaced with spaces: 14 is the length of other:xPath="" and
            // widths.xPath covers the value. The blank therefore takes exactly the space a present
            // attribute would.
            if(!StringUtils.isEmpty(col.xPath))
                attr.append(" " + formatAttribute("other:xPath", col.xPath, widths.xPath));
            else
                attr.append(" " + formatAttribute("", "", 14 + widths.xPath));

            // 20 is the length of other:valueFormat="" with an empty value; the same blank-padding
            // rule as xPath applies.
            if(!StringUtils.isEmpty(col.valueFormat))
                attr.append(" " + formatAttribute("other:valueFormat", col.valueFormat, widths.valueFormat));
            else
                attr.append(" " + formatAttribute("", "", 20 + widths.valueFormat));

            // 20 is the length of other:sourceField="" with an empty value.
            if(!StringUtils.isEmpty(col.sourceField))
                attr.append(" " + formatAttribute("other:sourceField", col.sourceField, widths.sourceField));
            else
                attr.append(" " + formatAttribute("", "", 20 + widths.sourceField));

            if(col.analyzed)
                 attr.append(" other:analyzed=\"true\" ");
            else
                 attr.append(" other:analyzed=\"false\"");
            attr.append(" />\n");
            result.append(attr.toString());
        }

        result.append("\n");
        result.append("    <input name=\"rows@next\" desc=\"Internal attribute used for paging through data.\"  />\n");

        result.append("  </rsb:info>\n\n");

        //SCHEMA SUPPORT (if provided)
        if(!StringUtils.isEmpty(schemaName)) {
            // The schema name becomes the es_index setting and the table name becomes es_type in
            // the generated script.
            result.append("  <rsb:set attr=\"es_index\" value=\"" + schemaName + "\" />\n");
        }
        if(!StringUtils.isEmpty(tableName)) {
            result.append("  <rsb:set attr=\"es_type\" value=\"" + tableName + "\" />\n");
        }

        result.append("\n");
        result.append("  <rsb:script method=\"GET\">\n");
        result.append("    <rsb:call op=\"elasticsearchadoSelect\">\n");
        result.append("      <rsb:push/>\n");
        result.append("    </rsb:call>\n");
        result.append("  </rsb:script>\n\n");

        result.append("  <rsb:script method=\"POST\">\n");
        result.append("    <rsb:call op=\"elasticsearchadoModify\">\n");
        result.append("      <rsb:push/>\n");
        result.append("    </rsb:call>\n");
        result.append("  </rsb:script>\n\n");

        result.append("  <rsb:script method=\"MERGE\">\n");
        result.append("    <rsb:call op=\"elasticsearchadoModify\">\n");
        result.append("      <rsb:push/>\n");
        result.append("    </rsb:call>\n");
        result.append("  </rsb:script>\n\n");

        result.append("  <rsb:script method=\"DELETE\">\n");
        result.append("    <rsb:call op=\"elasticsearchadoModify\">\n");
        result.append("      <rsb:push/>\n");
        result.append("    </rsb:call>\n");
        result.append("  </rsb:script>\n\n");

        result.append("</rsb:script>");
        String rsdname = fileName;

        // Only the base name goes through normalizeName; the directory part (text before the base
        // name's last occurrence) and the extension are kept. Any exception leaves the path as
        // given.
        try {
            String namepart = StringUtils.getBaseName(fileName);
            String dirpart = fileName.substring(0, fileName.lastIndexOf(namepart));
            namepart = StringUtils.normalizeName(namepart);
            rsdname = dirpart + namepart + StringUtils.getExtension(rsdname);
        } catch(Exception ex) {
            //nothing to do
        }

        StringUtils.writeFile(result.toString(), rsdname, false);
        // Clears existing output columns first, so the pushed row holds only the result column.
        context.getOutput().removeColumns("*");
        context.setOutput("result", "Success");

        context.addMessage("Schema: " + infoTitle + ".rsd", "The schema " + rsdname + " was created.");
        context.pushOutput();

    }

    /**
     * When name is empty only padding is returned. The padding is width minus value length, and
     * none if the value is longer. For example, ("name", "id", 10) gives name="id" followed by 8
     * spaces.
     */
    private String formatAttribute(String name, String value, int width) {
        StringBuilder ret = new StringBuilder();
        if(name.length() > 0)
            ret.append(name + "=\"" + value + "\"");
        for(int i = value.length(); i < width; i++) {
            ret.append(" ");
        }
        return ret.toString();
    }

    /** Escapes the backslash character in paths, e.g. C:\\Development\\file.rsd
     */
    private String escapePath(String path) {
        // Collapsing doubled backslashes first makes an already escaped path come out the same:
        // C:\dir becomes C:\\dir, and C:\\dir stays C:\\dir.
        path = StringUtils.replace(path, "\\\\", "\\");
        path = StringUtils.replace(path, "\\", "\\\\");
        return path;
    }

    @Override
    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        return sb.toString();
    }

    @Override
    public void onRow(DataRow row) throws ConnectorException {
        // Takes the schema from the first row that carries one, if execute has not already set it.
        if(StringUtils.isEmpty(schemaName))
            schemaName = row.getValue("BaseSchemaName");
        ColumnInfo col = new ColumnInfo();
        col.name = row.getValue("ColumnName");
        col.dataType = row.getValue("SystemDataType");
        col.readOnly = StringUtils.toBoolean(row.getValue("IsReadOnly"), false);
        col.xPath = row.getValue("other:xPath");
        col.valueFormat = row.getValue("other:valueFormat");
        col.sourceField = row.getValue("other:sourceField");
        // A missing analyzed value counts as true, while a missing read-only value counts as
        // false.
        col.analyzed = StringUtils.toBoolean(row.getValue("other:analyzed"), true);
        // Widths only grow, so after the query each holds the longest value seen; null values are
        // skipped.
        if(col.name != null && col.name.length() > widths.name)
            widths.name = col.name.length();
        if(col.dataType != null && col.dataType.length() > widths.type)
            widths.type = col.dataType.length();
        if(col.xPath != null && col.xPath.length() > widths.xPath)
            widths.xPath = col.xPath.length();
        if(col.valueFormat != null && col.valueFormat.length() > widths.valueFormat)
            widths.valueFormat = col.valueFormat.length();
        if(col.sourceField != null && col.sourceField.length() > widths.sourceField)
            widths.sourceField = col.sourceField.length();
        columns.add(col);
    }
    
}
