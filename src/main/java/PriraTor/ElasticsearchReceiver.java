/*
 * Runs one Elasticsearch REST call and turns the JSON response into output rows. execute builds
 * the URL from the index, type, document id or API command and the query parameter pairs,
 * configures an ElasticsearchJsonParser whose handler is this object, then sends a POST when
 * request data is given and a GET otherwise. The parser hands each item found at the repeat paths
 * to handleItem, which records an error, pushes the row as is, or, for passthrough queries, copies
 * selected columns into a dynamic row. Schema pushing is one-shot: rows are buffered while column
 * types are inferred, flushRows writes the schema and the buffer, and the pushSchema flag is then
 * cleared.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ElasticsearchReceiver extends AbstractOperation implements ItemHandler, DataReceiver {

    /**
     * Maps a JSON path to the column name it is output as; filled in execute from the
     * JSONResponsePath and JSONResponseAttrName pairs plus three fixed internal paths, then handed
     * to the parser's init.
     */
    private Hashtable jsonPathAliases = new Hashtable();
    boolean queryPassthrough = false;
    boolean flattenObjects = true;
    /**
     * Highest array index to flatten, passed to the parser as its max index; 0 unless the
     * flattenarrays input says otherwise.
     */
    int flattenArrays = 0;
    protected SchemaBuilder schemaBuilder;
    /**
     * Passthrough rows held back while pushSchema is on, so the schema can be written before any
     * of them; flushRows sends them.
     */
    ArrayList<DataRow> rows = new ArrayList<>();
    /**
     * Built from the first passthrough row only: column name to column index, keeping columns that
     * start with es: (stored without that prefix), internal: or meta: and ignoring the rest; later
     * rows are read by the same indexes.
     */
    protected Hashtable<String, Integer> metaKeys = null;
    /**
     * Per meta key, attribute name to value, filled by addMetaValue and passed to writeSchema.
     */
    protected Hashtable<String, Hashtable<String, String>> metaValues = null;
    /**
     * Count of passthrough rows handled so far, compared with scanDepth to decide when to stop
     * inferring types and flush.
     */
    int rowCount = 0;
    /**
     * Number of leading rows whose values are used to infer column types; 0 or less makes every
     * column a string and flushes on the first row.
     */
    int scanDepth = 0;

    @Override
    public String getDescription() {
        StringBuilder xml = new StringBuilder();
        xml.append("<rsb:info                                desc='Lists all the tables for the specified Dataset.' >").append(commonInputs);
        xml.append(connectionInputs);
        xml.append("<input name='schema'                     desc='The schema (the Elastic Search index) to retrieve table columns for.' />");
        xml.append("<input name='tablename'                  desc='The table (the Elastic Search document type) to retrieve table columns for.' />");
        xml.append("<input name='docid'                      desc='The id of the document to retrieve.' />");
        xml.append("<input name='apicommand'                 desc='The api command to execute.  This gets appended to the end of the URL.  Example values: _search, _count, or an index value.' />");
        xml.append("<input name='requestdata'                desc='The data to send in the body of the request.' />");
        xml.append("<input name='usescrollapi'               desc='Specifies whether to use the Scroll API.' default='false' />");
        xml.append("<input name='pushdocument'               desc='Specifies whether to push each document as a column.  This maps to the DOCUMENT(*) function.' />");
        xml.append("<input name='querypassthrough'           desc='Specifies whether the query is a passthrough query.' default='false' />");
        xml.append("<input name='rowscandepth'               desc='The row scan depth to use when retrieving table metadata on query passthrough queries.' />");
        xml.append("<input name='pushschema'                 desc='Specifies whether to generate and push the table schema.' />");
        xml.append("<input name='flattenobjects'             desc='Specifies whether objects should be flattened.' />");
        xml.append("<input name='flattenarrays'              desc='Integer value that specifies the number of array indices that should be flattened.' />");
        xml.append("<input name='QueryParamName#'            desc='Collection of Query Parameter Names to be appended to the URL. Each path must have an QueryParamValue matching it.' />");
        xml.append("<input name='QueryParamValue#'           desc='Collection of Query Parameter Values to be appended to the URL. Each path must have an QueryParamName matching it.' />");
        xml.append("<input name='RepeatElement#'             desc='The JSON RepeatElement Paths.' />");
        xml.append("<input name='JSONResponsePath#'          desc='Collection of JSON Paths to be renamed, each path must have an JSONResponseAttrName matching it.' />");
        xml.append("<input name='JSONResponseAttrName#'      desc='Collection of JSON Path attribute names (the attribute name the JSONResponsePath will be output as), each attr name must have an JSONResponsePath matching it.' />");
        xml.append("<input name='JSONResponseAggPath#'       desc='Collection of JSON Aggregate Paths to be renamed, each path must have an JSONResponseAggAttrName matching it.' />");
        xml.append("<input name='JSONResponseAggAttrName#'   desc='Collection of JSON Aggregate Path attribute names (the attribute name the JSONResponseAggPath will be output as), each attr name must have an JSONResponseAggPath matching it.' />");
        xml.append("<input name='JSONResponseDocPath#'       desc='Collection of JSON Document Paths to be renamed, each path must have an JSONResponseDocAttrName matching it.' />");
        xml.append("<input name='JSONResponseDocAttrName#'   desc='Collection of JSON Document Path attribute names (the attribute name the JSONResponseDocPath will be output as), each attr name must have an JSONResponseDocPath matching it.' />");
        xml.append("<Output name='internal:searchtotal'      desc='The total number of results available for the search.' />");
        xml.append("</rsb:info>");
        return xml.toString();
    }

    @Override
    public void execute(ItemContext context) throws ConnectorException {
        // The context is stored before anything else because handleItem and flushRows read
        // this.context while the response is parsed.
        this.context = context;
        // Missing inputs become empty strings, so the isEmpty checks and the equals call below
        // never see null.
        String schema = StringUtils.defaultIfNull(this.context.getInput("schema"), "");
        String tablename = StringUtils.defaultIfNull(this.context.getInput("tablename"), "");
        String docid = StringUtils.defaultIfNull(this.context.getInput("docid"), "");
        String apicommand = StringUtils.defaultIfNull(this.context.getInput("apicommand"), "");
        queryPassthrough = StringUtils.toBoolean(this.context.getInput("querypassthrough"), false);
        // Defaults: 100 rows scanned for types, no schema push, objects flattened, no array
        // indices flattened.
        scanDepth = StringUtils.toInt(this.context.getInput("rowscandepth"), 100);
        pushSchema = StringUtils.toBoolean(this.context.getInput("pushschema"), false);
        flattenObjects = StringUtils.toBoolean(this.context.getInput("flattenobjects"), true);
        flattenArrays = StringUtils.toInt(this.context.getInput("flattenarrays"), 0);

        HttpRequest request = new HttpRequest(this.context.getConnection(), getAuthorization(this.context.getConnection()));
        request.setReceiver(this);

        // Each non-empty part is appended in order, with a slash after the index and the type, and
        // a document id wins over an API command; for example schema idx, tablename t and
        // apicommand _search add idx/t/_search after the base URL.
        StringBuilder url = new StringBuilder(getBaseUrl(this.context.getConnection()));
        if (!StringUtils.isEmpty(schema)) {
            url.append(schema).append("/");
        }

        if (!StringUtils.isEmpty(tablename)) {
            url.append(tablename).append("/");
        }

        if (!StringUtils.isEmpty(docid)) {
            url.append(docid);
        } else if (!StringUtils.isEmpty(apicommand)) {
            url.append(apicommand);
        }
        // Names and values are paired by position, so unequal counts are rejected before anything
        // is sent; two pairs give ?n0=v0&n1=v1, the first pair taking ? and each later one &.
        if (context.getInputCount("QueryParamName") != context.getInputCount("QueryParamValue")) {
            throw new ConnectorException("ElasticsearchReceiveData", "You must specify an QueryParamName for each QueryParamValue, and vice versa.");
        } else {
            for (int i = 0; i < context.getInputCount("QueryParamName"); i++) {
                if (i == 0) {
                    url.append("?");
                }
                else {
                    url.append("&");
                }
                url.append(context.getInputAt("QueryParamName", i)).append("=").append(context.getInputAt("QueryParamValue", i));
            }
        }

        request.setUrl(url.toString());

        // A fresh parser per call, reading this call's context; its handler is this object, so
        // parsed items arrive in handleItem.
        jsonParser = new ElasticsearchJsonParser(this.context);
        jsonParser.setHandler(this);

        if (context.getInputCount("JSONResponsePath") != context.getInputCount("JSONResponseAttrName")) {
            throw new ConnectorException("ElasticsearchReceiveData", "You must specify an JSONResponsePath for each JSONResponseAttrName, and vice versa.");
        } else {
            for (int i = 0; i < context.getInputCount("JSONResponsePath"); i++) {
                jsonPathAliases.put(context.getInputAt("JSONResponsePath", i), context.getInputAt("JSONResponseAttrName", i));
            }
        }

        // Added after the user aliases, so these three paths keep their internal column names even
        // if the user mapped the same path, since Hashtable.put replaces; handleItem reads the
        // error status column to detect a failed request.
        jsonPathAliases.put("/json/status", "internal:ErrorStatus");
        jsonPathAliases.put("/json/_scroll_id", "internal:ScrollId");
        jsonPathAliases.put("/json/hits/total", "internal:SearchTotal");


        // Aggregate path aliases go to the parser as value paths and document path aliases as
        // alias paths; both need matching counts like the other pairs.
        Hashtable aggPaths = new Hashtable();
        if (context.getInputCount("JSONResponseAggPath") != context.getInputCount("JSONResponseAggAttrName")) {
            throw new ConnectorException("ElasticsearchReceiveData", "You must specify an JSONResponseAggPath for each JSONResponseAggAttrName, and vice versa.");
        } else {
            for (int i = 0; i < context.getInputCount("JSONResponseAggPath"); i++) {
                aggPaths.put(context.getInputAt("JSONResponseAggPath", i), context.getInputAt("JSONResponseAggAttrName", i));
            }
        }

        Hashtable docPaths = new Hashtable();
        if (context.getInputCount("JSONResponseDocPath") != context.getInputCount("JSONResponseDocAttrName")) {
            throw new ConnectorException("ElasticsearchReceiveData", "You must specify an JSONResponseDocPath for each JSONResponseDocAttrName, and vice versa.");
        } else {
            for (int i = 0; i < context.getInputCount("JSONResponseDocPath"); i++) {
                docPaths.put(context.getInputAt("JSONResponseDocPath", i), context.getInputAt("JSONResponseDocAttrName", i));
            }
        }

        // The error element is always a repeat path so an error body becomes an item; a _count
        // call or a single document is read as one item at /json, and other calls repeat over each
        // search hit unless repeatelement inputs name their own paths.
        ArrayList repeaters = new ArrayList();
        repeaters.add("/json/error");
        if (apicommand.equals("_count")) {
            repeaters.add("/json");
        }
        else if (!StringUtils.isEmpty(docid)) {
            repeaters.add("/json");
        } else {
            if (this.context.getInputCount("repeatelement") == 0) repeaters.add("/json/hits/hits/");
            else {
                for (int i = 0; i < this.context.getInputCount("repeatelement"); i++) {
                    repeaters.add(this.context.getInputAt("repeatelement", i));
                }
            }
        }

        // flattenarrays sets the parser's max index and flattenobjects its keep-nested flag; init
        // then receives the aliases, repeat paths and passthrough flag.
        jsonParser.setMaxIndex(flattenArrays);
        jsonParser.setKeepNested(flattenObjects);
        jsonParser.setValuePaths(aggPaths);
        jsonParser.setAliasPaths(docPaths);
        jsonParser.init(jsonPathAliases, repeaters, queryPassthrough);

        try {
            // Non-empty request data is sent as the body of a POST; otherwise a GET is used.
            if (!StringUtils.isEmpty(this.context.getInput("requestdata"))) {
                request.setBody(StringUtils.defaultIfNull(this.context.getInput("requestdata"), ""));
                request.post();
            } else {
                request.get();
            }
        } catch (ConnectorException connEx) {
            // With a response body, the handler is flagged as failed so handleItem captures the
            // error row instead of pushing data. With no body, the original exception is rethrown
            // unchanged.
            throw readError("ElasticsearchReceiveData", connEx, request, this);
        } finally {
            // Closed in finally so the request is released both after a normal read and when
            // readError throws.
            request.close();
        }

        // Thrown only after the request is closed; rows pushed by handleItem before the error item
        // stay pushed.
        if (requestError != null) {
            throw requestError;
        }

        // Sends rows still buffered when the response held no more than scanDepth rows; if
        // flushRows already ran, pushSchema is false and this does nothing.
        if (queryPassthrough) {
            flushRows(rows);
        }
    }

    @Override
    public void handleItem(ItemContext context) throws ConnectorException {
        // When the request was flagged as failed, the output row is kept as errorRow and nothing
        // is pushed.
        if (failed) {
            errorRow = context.getOutput();
        } else {
            DataRow inRow = context.getOutput();
            // An item with an error status becomes requestError, built from the status, type and
            // reason columns; once it is set, later items without a status match neither branch
            // and are dropped.
            if (!StringUtils.isEmpty(inRow.getValue("internal:errorstatus")))
                requestError = new ConnectorException("ElasticsearchReceiveData", "Elasticsearch Request Failed - " + inRow.getValue("internal:errorstatus") + " (" + StringUtils.defaultIfNull(inRow.getValue("type"), "") + "): " + StringUtils.defaultIfNull(inRow.getValue("reason"), ""));
            else if (requestError == null) {
                if (queryPassthrough) {
                    // Raised before the checks below, so the first row counts as row 1 when
                    // compared with scanDepth.
                    rowCount++;
                    DataRow dr = context.newRow();
                    dr.setDynamic(true);


                    // Only the first row fills metaKeys, so a column that first appears in a later
                    // row is not copied; for example es:_id is stored under _id and its value is
                    // set on the new row as _id.
                    if (metaKeys == null) {
                        metaKeys = new Hashtable<>();
                        metaValues = new Hashtable<>();

                        for (String key: inRow.getColumns().keySet()) {
                            if (key.startsWith("es:")) {
                                metaKeys.put(key.substring(3), inRow.getColumnIndex(key));
                            }
                            else if (key.startsWith("internal:")) {
                                metaKeys.put(key, inRow.getColumnIndex(key));
                            }
                            else if (key.startsWith("meta:")) {
                                metaKeys.put(key, inRow.getColumnIndex(key));
                            }
                        }
                    }


                    // Every kept column is copied into the new row; schema data is gathered only
                    // when pushSchema is on and the key is not internal.
                    Enumeration<String> e = metaKeys.keys();
                    while (e.hasMoreElements()) {
                        String k = e.nextElement();
                        String v = inRow.getValueAt(metaKeys.get(k));
                        if (pushSchema && !k.startsWith("internal:")) {
                            //* Figure out the schema data.
                            if (schemaBuilder == null) {
                                schemaBuilder = new SchemaBuilder();
                            }
                            if (k.startsWith("meta:")) {
                                // A meta key is split on colons and needs at least three parts:
                                // meta:type:price adds attribute type for key price.
                                String [] arr = StringUtils.split(k, ":");
                                addMetaValue(arr[2], arr[1], v);
                            }
                            else if (scanDepth <= 0) {
                                schemaBuilder.addColumn(k, "string");
                            } else {
                                // Only the first scanDepth rows feed type inference; with
                                // scanDepth 100, rows 1 to 100 are sampled.
                                if (rowCount <= scanDepth) {
                                    schemaBuilder.inferColumn(k, v);
                                }
                            }
                        }
                        dr.setValue(k, v);
                    }
                    if (pushSchema) {
                        rows.add(dr);
                        // Rows are buffered until rowCount passes scanDepth; with scanDepth 100
                        // the 101st row triggers flushRows, which writes the schema and all 101
                        // rows and clears pushSchema, so later rows take the direct push branch.
                        if (rowCount <= 0 || rowCount > scanDepth) {
                            flushRows(rows);
                        }
                    }
                    else {
                        // Without schema pushing, the output row's columns are replaced by the new
                        // row's and it is pushed at once.
                        inRow.removeColumns("*");
                        StringUtils.copyRow(dr, inRow, false);
                        context.pushOutput();
                    }
                } else {
                    if (pushSchema) {
                        // Runs only for the first item, since pushSchema is cleared here; colRow
                        // holds a copy of the item's values across the setOutput call, and they
                        // are copied into the row getOutput returns afterwards, so the pushed row
                        // keeps them.
                        DataRow colRow = context.newRow();
                        colRow.setDynamic(inRow.isDynamic());
                        StringUtils.copyRow(inRow, colRow, false);
                        context.setOutput(new NullSink(), context.getConnection());
                        pushSchema = false;
                        DataRow outRow = context.getOutput();
                        outRow.setDynamic(colRow.isDynamic());
                        StringUtils.copyRow(colRow, outRow, false);
                    }
                    context.pushOutput();
                }
            }
        }
    }

    private void addMetaValue(String key, String attr, String v) throws ConnectorException {
        // Keeps the first non-empty value for each key and attribute; an empty or null value is
        // stored as an empty string and replaced by the next non-empty one.
        if (!metaValues.containsKey(key)) {
            metaValues.put(key, new Hashtable<>());
        }
        if (!metaValues.get(key).containsKey(attr) || StringUtils.isEmpty(metaValues.get(key).get(attr)))
            metaValues.get(key).put(attr, (StringUtils.isEmpty(v))?"":v);
    }

    private void flushRows(ArrayList<DataRow> rows) throws ConnectorException {
        // One-shot: does nothing unless pushSchema is on, writes the schema before any buffered
        // row, then clears the flag so further calls return at once.
        if (!pushSchema) {
            return;
        }
        writeSchema(context, schemaBuilder, metaValues);
        if (rows.size() > 0) {
            for (int i = 0; i < rows.size(); i++) {
                // The output row is emptied before each copy so no column from the previous
                // buffered row carries into the next.
                DataRow outRow = context.getOutput();
                outRow.removeColumns("*");
                outRow.setDynamic(true);
                StringUtils.copyRow(rows.get(i), outRow, false);
                context.pushOutput();
            }
        }
        pushSchema = false;
    }

}
