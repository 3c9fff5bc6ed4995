/*
 * Turns an INSERT, UPDATE, UPSERT or DELETE query into an Elasticsearch document request: it
 * resolves the target table's columns, builds a JSON body in a ValueSink from the query's column
 * values, sets request properties such as index, type, document id, API command, HTTP method and
 * body, and runs the item. Updates and upserts write under a doc element and, with flattened
 * arrays, are laid over the stored source fetched first. The IndexMetadata built on each execute
 * decides every value's JSON path and format and which column supplies the document id.
 * Passthrough mode skips all of this.
 */
package PriraTor;

import java.sql.Types;
import java.util.Vector;

public class ModifyOperation extends OperationBase implements RowVisitor, DataReceiver {


  /**
   * Built from the table's columns in execute; fillRequest, hasFlattenedArrays and defaultFormat
   * read it, so they only work after that point.
   */
  private IndexMetadata indexer;
  /**
   * When true an unknown column is an error; when false it is written with a format guessed from
   * its value.
   */
  private boolean enforceSchema = true;


  /**
   * Returns the help for this procedure.
   *
   * @return The help for this procedure.
   */
  @Override
  public String getDescription() {
    StringBuilder helpText = new StringBuilder();

    helpText.append("<rsb:info                     " +
                    "desc='Lists tables available for the dataset in the specified project.'>");
    helpText.append("<input name='*'               desc='Inputs may vary for various operations.' />");

    helpText.append("<output name='id'             desc='Id of the returned entity.' />");
    helpText.append("<output name='*'              desc='Entities may be returned with many values.' />");

    helpText.append("</rsb:info>");

    return helpText.toString();
  }


  /**
   * Executes the insert, update, upsert or delete.
   *
   * @throws ConnectorException
   */
  @Override
  public void execute(ItemContext request) throws ConnectorException {

    ConnectionSettings con = request.getConnection();
    // Checked first: passthrough hands the whole request to PassthroughQuery and none of the setup
    // below runs.
    boolean passthrough = StringUtils.toBoolean(con.getProperty("QueryPassthrough"), false);
    if (passthrough) {
      new PassthroughQuery().execute(request);
      return;
    }

    super.initialize(request);


    // Per-request property that defaults to true when absent.
    enforceSchema = StringUtils.toBoolean(properties.getValue("enforcetableschema"), true);

    if (query.getTableRef() == null) {
      throw new ConnectorException("ElasticsearchModify", "Invalid query.  If the query is a Passthrough Query, " +
                                   "set the QueryPassthrough connection property to True.");
    }

    TableRef ref = query.getTableRef();

    FieldDescriptor table = TypeMapper.findTable(config, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName(), false, false);

    ColumnInfo[] cols = TypeMapper.getColumns(config, table.getCatalog(), table.getDescription(), table.getSchema());

    indexer = new IndexMetadata(cols);


    // es_index and es_type override the table's description and schema as the target index and
    // type.
    String schema = !StringUtils.isEmpty(properties.getValue("es_index")) ? properties.getValue("es_index") : table.getDescription();
    String type = !StringUtils.isEmpty(properties.getValue("es_type")) ? properties.getValue("es_type") : table.getSchema();


    ValueSink sink = new ValueSink();
    sink.setCreateMissing(true);
    sink.setOverwrite(true);


    if (query.getOperation() == OperationType.INSERT) {
      if (query.getInsert().getBatchValues() != null) {
        try {
          throw new ConnectorException("ElasticsearchModify", "Batch Support is not yet implemented.");
        } catch (Exception e) {
          throw new ConnectorException("", e.getMessage());
        }
      }

      fillRequest(properties, sink, query.getInsert().getColumns());

      // fillRequest has already run, so a docid taken from an id column also switches the insert
      // to _create; without any docid no apicommand is set here.
      if (!StringUtils.isEmpty(properties.getValue("docid"))) {
        properties.setValue("apicommand", "_create");
      }

      properties.setValue("schema", schema);
      properties.setValue("tablename", type);
      properties.setValue("httpmethod", "POST");
      properties.setValue("postdata", sink.toString());

      item.execute(new DocumentReceiver(), properties, this);
    }
    else if (query.getOperation() == OperationType.UPDATE || query.getOperation() ==  OperationType.UPSERT) {
      properties.setValue("schema", schema);
      properties.setValue("tablename", type);

      if ((query.getOperation() == OperationType.UPSERT ? query.getUpsert().getBatchValues() :
           query.getUpdate().getBatchValues()) != null) {
        try {
          throw new ConnectorException("ElasticsearchModify", "Batch Support is not yet implemented.");
        } catch (Exception e) {
          throw new ConnectorException("", e.getMessage());
        }
      }
      // The document id comes from the WHERE clause, not from the column list.
      properties.setValue("docid", new ElasticsearchQueryBuilder().extractUpdateValue(query.getOperation() == OperationType.UPSERT ? query.getUpsert().getWhere() :
                                   query.getUpdate().getWhere()));

      fillRequest(properties, sink, query.getOperation() == OperationType.UPSERT ? query.getUpsert().getColumns() :
                  query.getUpdate().getColumns());
      properties.setValue("apicommand", "_update");
      properties.setValue("httpmethod", "POST");
      properties.setValue("postdata", sink.toString());

      item.execute(new DocumentReceiver(), properties, this);
    }
    else if (query.getOperation() == OperationType.DELETE) {
      properties.setValue("schema", schema);
      properties.setValue("tablename", type);
      properties.setValue("docid", new ElasticsearchQueryBuilder().extractUpdateValue(query.getDelete().getWhere()));

      // A delete sends no body and passes no row callback.
      item.execute(new ElasticsearchReceiveData(), properties, null);
    }
    else {
      throw new UnsupportedQueryException("Only SELECT queries are supported.");
    }
  }

  /**
   * Writes each column's value into the sink under /json/ for inserts or /json/doc/ for updates
   * and upserts, and moves an id column's value into the docid property instead of the body.
   * Upserts also set doc_as_upsert; with flattenarrays on and at least one flattened-array column,
   * the stored document is fetched and put into the sink first.
   */
  private void fillRequest(DataRow row,
                           ValueSink sink,
                           ExpressionList<ColumnExpression> columns) throws ConnectorException {
    String prefix = "/json/";
    if (query.getOperation() == OperationType.UPDATE ||
        query.getOperation() == OperationType.UPSERT) {
      prefix = "/json/doc/";

      // flattenarrays is read as an int with default 0, so only a positive number enables the
      // merge.
      if (StringUtils.toInt(row.getValue("flattenarrays"), 0) > 0 && hasFlattenedArrays()) {
        // only need to fetch the record to merge items if we have flattened arrays
        if (query.getOperation() == OperationType.UPSERT && StringUtils.isEmpty(row.getValue("docid"))) {
          for (int i = 0; i < columns.size(); i++) {
            if (indexer.hasColumn(columns.get(i).getName())) {
              if (indexer.isIdColumnName(columns.get(i).getName())) {
                try {
                  row.setValue("docid", columns.get(i).evaluate().getString(null));
                  break;
                }
                catch(Exception ex) {
                  throw new ConnectorException("ElasticsearchModify", ProviderException.describe(ex));
                }
              }
            }
          }
        }

        // The fetched source goes in first, so the query's columns are written afterwards at the
        // same paths.
        String original = fetchUpdateSource(row, columns);
        if (original != null) {
          sink.putJson(prefix, original);
        }
        else if (query.getOperation() == OperationType.UPDATE) {
          // A missing record fails an update, while an upsert carries on without it.
          throw new ConnectorException("ElasticsearchModify", "Unable to retrieve original record to perform the update.");
        }
      }

      if (query.getOperation() == OperationType.UPSERT) {
        sink.put("/json/doc_as_upsert", "true", JsonNode.BOOLEAN);
      }
    }

    for (int i = 0; i < columns.size(); i++) {
      ColumnExpression col = columns.get(i);
      String colname = col.getName();

      // ndx stays -1 and type stays VARCHAR when the column is unknown and the schema is not
      // enforced.
      int ndx = -1;
      int type = Types.VARCHAR;
      try {
        ndx = indexer.getColumnIndex(colname);
        type = indexer.getColumnType(ndx);
      }
      catch(ConnectorException ex) {
        if (enforceSchema) {
          throw new ConnectorException("ElasticsearchModify", colname + " is not a valid column. If you want to create/insert a new column, set 'EnforceTableSchema' to 'False'.");
        }
      }



      String val = null;

      try {
        // A SQL NULL becomes Java null rather than the text of a null value.
        val = col.evaluate().getValueType() == LiteralType.NULL ? null : col.evaluate().getString(null);

        if (type == Types.TIMESTAMP || type == Types.DATE || type == Types.TIME) {
          // Date and time values are reformatted to the column's server format, or with an empty
          // format when none is set.
          val = ElasticsearchQueryBuilder.formatDate(val, StringUtils.defaultIfNull(indexer.getProperty(ndx, "other:serverformat"), ""));
        }
      }
      catch(Exception ex) {
        throw new ConnectorException("ElasticsearchModify", ProviderException.describe(ex));
      }

      if (ndx < 0) {
        // Unknown columns: the format comes from a literal's data type, else string, and a string
        // starting with [ or { is sent as raw JSON.
        int format = JsonNode.STRING;
        if (col.getExpression() instanceof LiteralValue) {
          format = TypeMapper.toJsonFormat(((LiteralValue)col.getExpression()).getDataType(), JsonNode.STRING);
        }


        if (format == JsonNode.STRING) {
          if (val != null && (val.startsWith("[") || val.startsWith("{"))) format = JsonNode.RAW;
        }

        // Dotted names become nested paths and numeric parts become array indexes, e.g. a.0.b
        // gives a, then a[0], then a[0]/b, so an insert writes /json/a[0]/b; a name starting with
        // a dot is not split.
        if (colname.indexOf('.') > 0) {
          String[] parts = StringUtils.split(colname, ".");

          String path = "";

          for (int x = 0; x < parts.length; x++) {

            if (StringUtils.isNumeric(parts[x])) {
              path += "[" + parts[x] + "]";
            }
            else {
              if (path.length() > 0) path += "/";
              path += parts[x];
            }
          }

          sink.put(prefix + path, val, format);
        }
        else {
          sink.put(prefix + colname, val, format);
        }
      }
      else {

        // The id column sets docid instead of going into the body; other system columns are left
        // out.
        if (indexer.isIdColumn(ndx)) {
          row.setValue("docid", val);
        }
        else if (!indexer.isSystemColumn(ndx)) { // not a system column
          // Known columns go to their xPath with any leading _source/ removed, e.g.
          // _source/user/name is written at /json/user/name on insert.
          String xpath = StringUtils.defaultIfNull(indexer.getProperty(ndx, "other:xPath"), colname);
          if (xpath.startsWith("_source/")) xpath = xpath.substring(8);
          sink.put(prefix + xpath, val, defaultFormat(ndx, val));
        }
      }
    }
  }


  /**
   * Returns true as soon as any column is marked as a flattened array.
   */
  private boolean hasFlattenedArrays() throws ConnectorException {
    for (int x = 0; x < indexer.getColumnCount(); x++) {
      if (StringUtils.toBoolean(indexer.getProperty(x, "other:flattenedarray"), false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Queries the document with a copy of the request properties, asking for the _source element to
   * be gathered into the updatesource attribute; returns that text when exactly one row comes
   * back, otherwise null.
   */
  private String fetchUpdateSource(DataRow where, ExpressionList<ColumnExpression> columns) throws ConnectorException {

    DataRow newRow = this.item.newRow();
    StringUtils.copyRow(where, newRow, false);

    newRow.setValue("JSONResponseAggPath", "/json/_source/");
    newRow.setValue("JSONResponseAggAttrName", "updatesource");

    DataRow[] results = null;

    // A document that is not there (404) is no record; other lookup errors are raised.
    try {
      results = this.item.query(new ElasticsearchReceiver(), newRow);
    }
    catch(Exception ex) {
      if (!ProviderException.describe(ex).startsWith("HTTP protocol error. 404 ")) throw new ConnectorException("ElasticsearchModify", ProviderException.describe(ex));
    }

    if (results != null && results.length == 1) {
      return results[0].getValue("updatesource");
    }

    return null;
  }



  // Values that start with '[' or '{' are written as raw JSON; others follow the column's type.
  private int defaultFormat(int ndx, String val) throws ConnectorException  {
    // Leading whitespace is ignored here, unlike the raw-JSON check for unknown columns in
    // fillRequest.
    if (val != null && ((val.trim().indexOf('[') == 0) || (val.trim().indexOf('{') == 0)))
      return JsonNode.RAW;

    return TypeMapper.toJsonFormat(indexer.getColumnType(ndx), JsonNode.STRING);
  }


  /**
   * Creates a LastResultInfo table with one VARCHAR(255) _id column and adds one row per id; any
   * failure is rethrown with only its message.
   */
  private void storeResultIds(Vector<String> ids) throws ConnectorException  {
    try {
      ColumnInfo[] fields = new ColumnInfo[1];

      fields[0] = new ColumnInfo("_id", Types.VARCHAR, 255);

      config.getResultStore().createTable("LastResultInfo");
      config.getResultStore().setColumns(fields);

      for (String id:ids) {
        DataRow row = item.newRow();
        row.setValue("_id", id);
        config.getResultStore().addRow("LastResultInfo", row);
      }
    } catch (Exception e) {
      throw new ConnectorException("", e.getMessage());
    }
  }


  @Override
  public void onRow(DataRow row) throws ConnectorException
  {
    // Each received row is pushed to the item's output.
    item.pushOutput();
  }
}
