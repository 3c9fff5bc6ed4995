package PriraTor;

/**
 * Translates a SELECT into an Elasticsearch _search, _scroll or _count request and pages rows back
 * via the "rows@next" value "rowCount|scrollId".
 */
public class ElasticsearchSelect extends ProviderOperation implements RowVisitor, CallbackListener {

  private IndexMetadata columns;

  // Pagination variables
  protected int pageSize = 0;        // PageSize param, if given & provider supports it
  protected int rowLimit = -1;       // MaxResults or query limit (-1 means infinite)
  protected int rowCount = 0;        // count of rows returned so far
  protected int offset = -1;         // offset requested by the query
  protected String scrollId = "";    // scroll id returned after a request is made (result is stored in rows@next)
  protected boolean scrolling = false;  // true if query is using Elasticsearch scrolling
  protected boolean scrollDone = false; // true once the last row of a scroll has been read

  private int totalIndex = -1;       // internal:searchtotal
  private int scrollIdIndex = -1;    // internal:scrollid

  @Override
  public String getDescription() {
    StringBuilder b = new StringBuilder();
    b.append("<rsb:info                     desc='Lists tables available for the dataset in the specified project.'>");
    b.append("<input name='*'               desc='Inputs may vary for various operations.' />");
    b.append("<output name='id'             desc='Id of the returned entity.' />");
    b.append("<output name='*'              desc='Entities may be returned with many values.' />");
    b.append("</rsb:info>");
    return b.toString();
  }

  @Override
  public void execute(QueryContext c) throws ProcedureException {
    // With QueryPassthrough on, the query text is handed to PassthroughQuery and none of the
    // parsing below runs.
    if (StringUtil.toBoolean(((ConnectionProperties) c.getAttribute("connection")).getProperty("QueryPassthrough"), false)) {
      c.setHandler(new PassthroughQuery());
      return;
    }

    // Parse the query
    parseQuery(c);
    if (statement.getTableRef() == null) {
      throw new ProcedureException("ElasticsearchSelect", "Invalid query.  If the query is a Passthrough Query, set the QueryPassthrough connection property to True.");
    }

    // Determine the schema and table needed to get metadata.
    boolean isView = false;
    TableName tblName = statement.getTableRef().getName();
    TableInfo tableSchema = MetadataUtil.findTable(connection, tblName.getCatalog(), tblName.getSchema(), tblName.getTable(), true, false);
    if (tableSchema.getTableType().toUpperCase().equals("VIEW")) { isView = true; }
    ColumnInfo[] eCols = MetadataUtil.getColumns(connection, tableSchema.getCatalog(), tableSchema.getSchema(), tableSchema.getTable());
    columns = new IndexMetadata(eCols);

    // Find out if we're on the 2nd+ cycle of this query.
    // Prepare "Next Value" for next batch of rows, if needed.
    if (!StringUtil.isNullOrEmpty(input.getValue("rows@next"))) {
      // "rows@next" holds "count|scrollId", e.g. "250|abc" resumes at row 250 on scroll abc; an
      // empty id after the bar leaves scrollId empty.
      String[] s = StringUtil.split(input.getValue("rows@next"), "|");
      rowCount = StringUtil.toInt(s[0], 0);
      if (s[1].length() > 0) { scrollId = s[1]; }
    }

    // Figure out how we need to format the query and send it to Elasticsearch.
    String esIndex = (!StringUtil.isNullOrEmpty(input.getValue("es_index")) ? input.getValue("es_index") : tableSchema.getSchema());
    String esType = (!StringUtil.isNullOrEmpty(input.getValue("es_type")) ? input.getValue("es_type") : tableSchema.getTable());

    if (statement.getType() == StatementType.SELECT) {
      String searchPath;
      ValueSink requestBody = new ValueSink();

      // A carried-over scroll id means a later batch, so only the scroll id and duration are sent
      // and the original query body is not rebuilt.
      if (!StringUtil.isNullOrEmpty(scrollId)) {
        scrolling = true;
        input.setValue("apicommand", "_search/scroll");
        input.setValue("pushschema", "false");
        requestBody.put("/json/scroll", input.getValue("ScrollDuration"), JsonNode.STRING);
        requestBody.put("/json/scroll_id", scrollId, JsonNode.STRING);
        // Cleared so that only an id captured from this batch's rows triggers closeScroll below.
        scrollId = "";
      }
      else {
        searchPath = "_search";
        // Set up the request parameters and body
        input.setValue("schema", (isView ? null : esIndex));
        input.setValue("tablename", esType);
        input.setValue("pushschema", "false");
        // A ScrollDuration of exactly "0" turns scrolling off; a missing value counts as
        // scrolling.
        scrolling = !StringUtil.ifNull(input.getValue("ScrollDuration"), "").equals("0");
        // Without scrolling the result is capped at MaxResults, defaulting to 10000.
        if (!scrolling) rowLimit = StringUtil.toInt(input.getValue("MaxResults"), 10000);
        offset = statement.getSelect().getOffset();
        queryBuilder.prepare(statement.getSelect(), columns);

        // Convert offset & limit to pageSize & rowLimit
        if (statement.getSelect().getLimit() > 0) {
          // A query LIMIT replaces rowLimit when scrolling, or when it is smaller than MaxResults.
          if (scrolling || statement.getSelect().getLimit() < rowLimit) { rowLimit = statement.getSelect().getLimit(); }
          // The page never asks for more than the remaining rows; with limit 100, 40 rows read and
          // PageSize 500, pageSize becomes 60.
          if (queryBuilder.supportsPaging() && (rowLimit - rowCount) > 0) {
            pageSize = StringUtil.toInt(input.getValue("PageSize"), 0);
            pageSize = (pageSize < rowLimit - rowCount ? pageSize : rowLimit - rowCount);
          }
        }
        else if (StringUtil.isNullOrEmpty(queryBuilder.getSourceFields())) {
          // No source fields and no limit: request no hits
          rowLimit = 0;
          pageSize = 0;
        }
        else if (queryBuilder.supportsPaging() && !StringUtil.isNullOrEmpty(input.getValue("PageSize"))) {
          pageSize = StringUtil.toInt(input.getValue("PageSize"), 0);
        }
        if (queryBuilder.getCountColumn() != null) {
          // This is an aggregation request using _count
          searchPath = "_count";
        } else {
          if (offset < 0 ) { offset = 0; }
          // Without scrolling, each batch re-queries with from moved past the rows already read,
          // e.g. OFFSET 10 after 250 rows gives from 260.
          if (!scrolling) { offset += rowCount; }
          
          // A backend that cannot offset gets from 0; onRow then drops the first offset rows
          // itself.
          requestBody.put("/json/from", (queryBuilder.supportsOffset() && offset > 0 ? StringUtil.valueOf(offset) : StringUtil.valueOf(0)), JsonNode.NUMBER);
          requestBody.put("/json/size", StringUtil.valueOf(pageSize), JsonNode.NUMBER);
        }
        
        if (scrolling) {
          input.addValue("QueryParamName", "scroll");
          input.addValue("QueryParamValue", input.getValue("ScrollDuration"));
        }

        // Select columns, or *
        if (!StringUtil.isNullOrEmpty(queryBuilder.getSourceFields()) && !queryBuilder.getSourceFields().equals("*")) {
          requestBody.putJson("/json/_source", queryBuilder.getSourceFields());
        }

        // Add aggregations
        for (AggregationRequest ar : queryBuilder.getAggregations()) {
          requestBody.putJson("/json/aggs/" + ar.name, buildAggregate(ar));

          addAggregateAttributes(input, ar);
        }

        // Add query terms, if any.
        String queryTerms = queryBuilder.buildQueryTerms(statement.getSelect(), queryParameters, columns);
        if (!StringUtil.isNullOrEmpty(queryTerms)) {
          // Scored queries go into query so relevance counts; others go into a bool filter, which
          // does not score.
          if (queryBuilder.isScored()) {
            requestBody.putJson("/json/query", queryTerms);
          }
          else {
            requestBody.putJson("/json/query/bool/filter", queryTerms);
          }
        }

        if (!StringUtil.isNullOrEmpty(queryBuilder.getMinScore())) {
          requestBody.put("/json/min_score", queryBuilder.getMinScore(), JsonNode.NUMBER);
        }

        if (!StringUtil.isNullOrEmpty(queryBuilder.getSort())) {
          requestBody.putJson("/json/sort", queryBuilder.getSort());
          if (queryBuilder.isScored()) {
            // Sorting turns off score computation unless track_scores is set, so scored sorted
            // queries request it.
            requestBody.put("/json/track_scores", "true", JsonNode.BOOLEAN);
          }
        }

        input.setValue("apicommand", searchPath);
      }

      if (!StringUtil.isNullOrEmpty(queryBuilder.getDocAttrName())) {
        input.addValue("JSONResponseDocPath", "/json/hits/hits/");
        input.addValue("JSONResponseDocAttrName", queryBuilder.getDocAttrName());
      }

      input.setValue("requestdata", requestBody.toString());
      addResponsePaths(input);
      
      this.executor.run(new Query(), input, this);

      // Only a scroll finished in this batch leaves scrollId set, so the scroll is closed on the
      // server just once.
      if (scrolling && !StringUtil.isNullOrEmpty(scrollId)) {
        closeScroll(scrollId);
      }
    }
    else throw new UnsupportedQueryException("Only SELECT queries are supported.");
  }

  /**
   * Emits an aggregation body such as {"terms":{"field":"x","size":10},"aggs":{...}}, nesting only
   * sub-aggregations that have a type.
   */
  private String buildAggregate(AggregationRequest agg) {
    if (agg == null) return "";
    StringBuilder aggJson = new StringBuilder();

    aggJson.append("{\"").append(agg.type).append("\":");
    aggJson.append("{\"").append(agg.paramName).append("\":").append(agg.paramValue);
    if (agg.size >= 0) aggJson.append(",\"size\":").append(StringUtil.valueOf(agg.size));
    if (agg.order.length() > 0) aggJson.append(",\"order\":").append(StringUtil.toJson(agg.order));
    aggJson.append("}");
    if (agg.filter.length() > 0) aggJson.append(",\"filter\":").append(agg.filter);

    boolean hasAgg = false;
    if (agg.subAggregations.size() > 0) {
      for (AggregationRequest a : agg.subAggregations) {
        if (!StringUtil.isNullOrEmpty(a.type)) { hasAgg = true; }
      }
    }
    if (hasAgg) {
      aggJson.append(",\"aggs\":{");
    }

    boolean multi = false;
    for (int i = 0; i < agg.subAggregations.size(); i++) {
      if (!StringUtil.isNullOrEmpty(agg.subAggregations.get(i).type)) {
        // The comma goes before every emitted entry but the first, since typeless entries are
        // skipped.
        if (multi) { aggJson.append(","); }

        aggJson.append("\"").append(agg.subAggregations.get(i).name).append("\":");
        aggJson.append(buildAggregate(agg.subAggregations.get(i)));
        multi = true;
      }
    }

    if (hasAgg) {
      aggJson.append("}");
    }
    aggJson.append("}");

    return aggJson.toString();
  }

  private void addAggregateAttributes(Row row, AggregationRequest req) throws ProcedureException {
    // Registered recursively so the response parser can find every nested aggregation result.
    if (req.repeatElement.length() > 0) { row.addValue("repeatelement", req.repeatElement); }
    if (req.responsePath.length() > 0) {
      row.addValue("JSONResponsePath", req.responsePath);
      row.addValue("JSONResponseAttrName", req.name);
    }
    for (AggregationRequest a : req.subAggregations) {
      addAggregateAttributes(row, a);
    }
  }

  private void addResponsePaths(Row row) throws ProcedureException {
    for (int i = 0; i < columns.getColumnCount(); i++) {
      String pathAttr = "JSONResponsePath";
      String nameAttr = "JSONResponseAttrName";
      // Columns formatted "aggregate" are read from aggregation results, not from hits.
      if (StringUtil.ifNull(columns.getColumn(i).getAttribute("other:valueformat"), "").toLowerCase().equals("aggregate")) {
        pathAttr = "JSONResponseAggPath";
        nameAttr = "JSONResponseAggAttrName";
      }

      if (!StringUtil.isNullOrEmpty(columns.getColumn(i).getAttribute("other:xpath"))) {
        // An xpath starting with '/' is taken as absolute; others are read relative to each hit.
        if (columns.getColumn(i).getAttribute("other:xpath").indexOf('/') == 0) {
          row.addValue(pathAttr, columns.getColumn(i).getAttribute("other:xpath"));
        }
        else {
          row.addValue(pathAttr, "/json/hits/hits/" + columns.getColumn(i).getAttribute("other:xpath"));
        }
        row.addValue(nameAttr, columns.getColumnName(i));
      }
      else {
        row.addValue(pathAttr, "/json/hits/hits/_source/" + columns.getColumnName(i));
        row.addValue(nameAttr, columns.getColumnName(i));
      }
    }

    if (queryBuilder.getCountColumn() != null) {
      // Count is by itself and not in hits/hits, so add it to the columns separately
      row.addValue("JSONResponsePath", "/json/count/");
      row.addValue("JSONResponseAttrName", queryBuilder.getCountColumn().getName());
    }
  }

  @Override
  public void onRow(Row row) throws ProcedureException {
    // Look up the internal column indexes once
    if (totalIndex < 0) {
      // The indexes are resolved on the first row and reused for the rest.
      totalIndex = row.indexOf("internal:searchtotal");
    }
    if (scrollIdIndex < 0) {
      scrollIdIndex = row.indexOf("internal:scrollid");
    }
    rowCount++;
    // Rows past the limit are counted but not emitted.
    if (rowLimit > 0 && rowCount > rowLimit) { return; }
    // When the backend cannot skip, the first offset rows are consumed here: offset drops and
    // rowCount is undone for each one.
    if (queryBuilder.supportsOffset() || offset <= 0) {
      int total = StringUtil.toInt(row.getValueAt(totalIndex), -1);
      // A next batch is recorded only when under the limit and more hits remain than were read;
      // the row carries it as "rows@next".
      if ((rowCount < rowLimit || rowLimit < 0) && rowCount < total && total > rowLimit) {
        if (scrolling) {
          row.setValue("rows@next", rowCount + "|" + row.getValueAt(scrollIdIndex));
        } else {
          // Start at offsetted row number and query the next slice
          row.setValue("rows@next", rowCount + "|" + "");
        }
      }
      else {
        if (scrolling) {
          scrollDone = true;
          // A finished scroll keeps its id so execute can close it.
          scrollId = StringUtil.ifNull(row.getValueAt(scrollIdIndex), "");
        }
      }

      executor.emitRow();
    }
    else { offset--; rowCount--; }
  }
}
