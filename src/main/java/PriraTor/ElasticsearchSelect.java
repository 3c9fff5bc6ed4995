package PriraTor;

/**
 * Translates a SELECT into an Elasticsearch _search, _scroll or _count request and pages rows back
 * via the "rows@next" value "rowCount|scrollId".
 */
public class ElasticsearchSelect extends OperationBase implements RowVisitor, DataReceiver {

  private IndexMetadata columns;
  private final ElasticsearchQueryBuilder queryBuilder = new ElasticsearchQueryBuilder();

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
  public void execute(ItemContext c) throws ConnectorException {
    // With QueryPassthrough on, the query text is handed to PassthroughQuery and none of the
    // parsing below runs.
    if (StringUtils.toBoolean(c.getConnection().getProperty("QueryPassthrough"), false)) {
      new PassthroughQuery().execute(c);
      return;
    }

    // Parse the query
    initialize(c);
    if (query.getTableRef() == null) {
      throw new ConnectorException("ElasticsearchSelect", "Invalid query.  If the query is a Passthrough Query, set the QueryPassthrough connection property to True.");
    }

    // Determine the schema and table needed to get metadata.
    boolean isView = false;
    FieldDescriptor tableSchema = command.getTable();
    if (tableSchema.getTypeName().toUpperCase().equals("VIEW")) { isView = true; }
    columns = command.getMetadata();

    // Find out if we're on the 2nd+ cycle of this query.
    // Prepare "Next Value" for next batch of rows, if needed.
    if (!StringUtils.isEmpty(properties.getValue("rows@next"))) {
      // "rows@next" holds "count|scrollId", e.g. "250|abc" resumes at row 250 on scroll abc; an
      // empty id after the bar leaves scrollId empty.
      String[] s = StringUtils.split(properties.getValue("rows@next"), "|");
      rowCount = StringUtils.toInt(s[0], 0);
      if (s[1].length() > 0) { scrollId = s[1]; }
    }

    // Figure out how we need to format the query and send it to Elasticsearch.
    String esIndex = (!StringUtils.isEmpty(properties.getValue("es_index")) ? properties.getValue("es_index") : tableSchema.getDescription());
    String esType = (!StringUtils.isEmpty(properties.getValue("es_type")) ? properties.getValue("es_type") : tableSchema.getSchema());

    if (query.getOperation() == OperationType.SELECT) {
      String searchPath;
      ValueSink requestBody = new ValueSink();

      // A carried-over scroll id means a later batch, so only the scroll id and duration are sent
      // and the original query body is not rebuilt.
      if (!StringUtils.isEmpty(scrollId)) {
        scrolling = true;
        properties.setValue("apicommand", "_search/scroll");
        properties.setValue("pushschema", "false");
        requestBody.put("/json/scroll", properties.getValue("ScrollDuration"), JsonNode.STRING);
        requestBody.put("/json/scroll_id", scrollId, JsonNode.STRING);
        // Later batches stop at the query's LIMIT too.
        rowLimit = query.getSelect().getLimit();
        // The builder's settings (the DOCUMENT(*) alias) hold for every batch.
        queryBuilder.configure(query.getSelect(), columns);
        // Cleared so that only an id captured from this batch's rows triggers closeScroll below.
        scrollId = "";
      }
      else {
        searchPath = "_search";
        // Set up the request parameters and body
        properties.setValue("schema", (isView ? null : esIndex));
        properties.setValue("tablename", esType);
        properties.setValue("pushschema", "false");
        // A ScrollDuration of exactly "0" turns scrolling off; a missing value counts as
        // scrolling.
        // An OFFSET pages with from/size, as a scroll context refuses "from".
        scrolling = !StringUtils.defaultIfNull(properties.getValue("ScrollDuration"), "").equals("0") && query.getSelect().getOffset() <= 0;
        // Without scrolling the result is capped at MaxResults, defaulting to 10000.
        if (!scrolling) rowLimit = StringUtils.toInt(properties.getValue("MaxResults"), 10000);
        offset = query.getSelect().getOffset();
        queryBuilder.configure(query.getSelect(), columns);

        // Convert offset & limit to pageSize & rowLimit
        if (query.getSelect().getLimit() > 0) {
          // A query LIMIT replaces rowLimit when scrolling, or when it is smaller than MaxResults.
          if (scrolling || query.getSelect().getLimit() < rowLimit) { rowLimit = query.getSelect().getLimit(); }
          // The page never asks for more than the remaining rows; with limit 100, 40 rows read and
          // PageSize 500, pageSize becomes 60.
          if (queryBuilder.getReturnsAllRows() && (rowLimit - rowCount) > 0) {
            pageSize = StringUtils.toInt(properties.getValue("PageSize"), 0);
            pageSize = (pageSize < rowLimit - rowCount ? pageSize : rowLimit - rowCount);
          }
        }
        else if (StringUtils.isEmpty(queryBuilder.getSelectList())) {
          // No source fields and no limit: request no hits
          rowLimit = 0;
          pageSize = 0;
        }
        else if (queryBuilder.getReturnsAllRows() && !StringUtils.isEmpty(properties.getValue("PageSize"))) {
          pageSize = StringUtils.toInt(properties.getValue("PageSize"), 0);
        }
        // _count takes no scroll parameter, and a scroll context refuses size 0 (aggregations).
        if (queryBuilder.getCountFunction() != null || pageSize == 0) { scrolling = false; }
        if (queryBuilder.getCountFunction() != null) {
          // This is an aggregation request using _count
          searchPath = "_count";
        } else {
          if (offset < 0 ) { offset = 0; }
          // Without scrolling, each batch re-queries with from moved past the rows already read,
          // e.g. OFFSET 10 after 250 rows gives from 260.
          if (!scrolling) { offset += rowCount; }
          // from + size stays within the server's default result window of 10000 hits.
          if (!scrolling) { pageSize = Math.max(0, Math.min(pageSize, 10000 - offset)); }
          
          // A backend that cannot offset gets from 0; onRow then drops the first offset rows
          // itself.
          requestBody.put("/json/from", (queryBuilder.getReturnHits() && offset > 0 ? StringUtils.toStr(offset) : StringUtils.toStr(0)), JsonNode.NUMBER);
          requestBody.put("/json/size", StringUtils.toStr(pageSize), JsonNode.NUMBER);
        }
        
        if (scrolling) {
          properties.addValue("QueryParamName", "scroll");
          properties.addValue("QueryParamValue", properties.getValue("ScrollDuration"));
        }

        // Select columns, or *
        if (!StringUtils.isEmpty(queryBuilder.getSelectList()) && !queryBuilder.getSelectList().equals("*")) {
          requestBody.putJson("/json/_source", queryBuilder.getSelectList());
        }

        // Add aggregations
        for (AggregationRequest ar : queryBuilder.getAggregations()) {
          requestBody.putJson("/json/aggs/" + ar.name, buildAggregate(ar));

          addAggregateAttributes(properties, ar);
        }

        // Add query terms, if any.
        String queryTerms = queryBuilder.buildQueryJson(query.getSelect(), query.getParameters(), columns);
        if (!StringUtils.isEmpty(queryTerms)) {
          // Scored queries go into query so relevance counts; others go into a bool filter, which
          // does not score.
          if (queryBuilder.getFetchSource()) {
            requestBody.putJson("/json/query", queryTerms);
          }
          else {
            requestBody.putJson("/json/query/bool/filter", queryTerms);
          }
        }

        if (!StringUtils.isEmpty(queryBuilder.getMinScore())) {
          requestBody.put("/json/min_score", queryBuilder.getMinScore(), JsonNode.NUMBER);
        }

        if (!StringUtils.isEmpty(queryBuilder.getSortClause())) {
          requestBody.putJson("/json/sort", queryBuilder.getSortClause());
          if (queryBuilder.getFetchSource()) {
            // Sorting turns off score computation unless track_scores is set, so scored sorted
            // queries request it.
            requestBody.put("/json/track_scores", "true", JsonNode.BOOLEAN);
          }
        }

        properties.setValue("apicommand", searchPath);
      }

      if (!StringUtils.isEmpty(queryBuilder.getDocumentAlias())) {
        properties.addValue("JSONResponseDocPath", "/json/hits/hits/");
        properties.addValue("JSONResponseDocAttrName", queryBuilder.getDocumentAlias());
      }

      properties.setValue("requestdata", requestBody.toString());
      addResponsePaths(properties);
      
      this.item.execute(new ElasticsearchReceiver(), properties, this);

      // Only a scroll finished in this batch leaves scrollId set, so the scroll is closed on the
      // server just once.
      if (scrolling && !StringUtils.isEmpty(scrollId)) {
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

    aggJson.append("{\"").append(agg.aggregationType).append("\":");
    aggJson.append("{\"").append(agg.parameterName).append("\":").append(agg.parameterValue);
    if (agg.size >= 0) aggJson.append(",\"size\":").append(StringUtils.toStr(agg.size));
    if (agg.order.length() > 0) aggJson.append(",\"order\":").append(StringUtils.toJson(agg.order));
    aggJson.append("}");
    if (agg.filter.length() > 0) aggJson.append(",\"filter\":").append(agg.filter);

    boolean hasAgg = false;
    if (agg.subAggregations.size() > 0) {
      for (AggregationRequest a : agg.subAggregations) {
        if (!StringUtils.isEmpty(a.aggregationType)) { hasAgg = true; }
      }
    }
    if (hasAgg) {
      aggJson.append(",\"aggs\":{");
    }

    boolean multi = false;
    for (int i = 0; i < agg.subAggregations.size(); i++) {
      if (!StringUtils.isEmpty(agg.subAggregations.get(i).aggregationType)) {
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

  private void addAggregateAttributes(DataRow row, AggregationRequest req) throws ConnectorException {
    // Registered recursively so the response parser can find every nested aggregation result.
    if (req.bucketPath.length() > 0) { row.addValue("repeatelement", req.bucketPath); }
    if (req.resultPath.length() > 0) {
      row.addValue("JSONResponsePath", req.resultPath);
      row.addValue("JSONResponseAttrName", req.name);
    }
    for (AggregationRequest a : req.subAggregations) {
      addAggregateAttributes(row, a);
    }
  }

  private void addResponsePaths(DataRow row) throws ConnectorException {
    for (int i = 0; i < columns.getColumnCount(); i++) {
      String pathAttr = "JSONResponsePath";
      String nameAttr = "JSONResponseAttrName";
      // Columns formatted "aggregate" are read from aggregation results, not from hits.
      if (StringUtils.defaultIfNull(columns.getColumn(i).getAttribute("other:valueformat"), "").toLowerCase().equals("aggregate")) {
        pathAttr = "JSONResponseAggPath";
        nameAttr = "JSONResponseAggAttrName";
      }

      if (!StringUtils.isEmpty(columns.getColumn(i).getAttribute("other:xpath"))) {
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

    if (queryBuilder.getCountFunction() != null) {
      // Count is by itself and not in hits/hits, so add it to the columns separately
      row.addValue("JSONResponsePath", "/json/count/");
      row.addValue("JSONResponseAttrName", queryBuilder.getCountFunction().getAlias());
    }
  }

  @Override
  public void onRow(DataRow row) throws ConnectorException {
    // Look up the internal column indexes once
    if (totalIndex < 0) {
      // The indexes are resolved on the first row and reused for the rest.
      totalIndex = row.getColumnIndex("internal:searchtotal");
    }
    if (scrollIdIndex < 0) {
      scrollIdIndex = row.getColumnIndex("internal:scrollid");
    }
    rowCount++;
    // Rows past the limit are counted but not emitted.
    if (rowLimit > 0 && rowCount > rowLimit) { return; }
    // When the backend cannot skip, the first offset rows are consumed here: offset drops and
    // rowCount is undone for each one.
    if (queryBuilder.getReturnHits() || offset <= 0) {
      int total = StringUtils.toInt(row.getValueAt(totalIndex), -1);
      // A next batch is recorded only when under the limit and more hits remain than were read;
      // the row carries it as "rows@next".
      if ((rowCount < rowLimit || rowLimit < 0) && rowCount < total && queryBuilder.getReturnsAllRows()) {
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
          scrollId = StringUtils.defaultIfNull(row.getValueAt(scrollIdIndex), "");
        }
      }

      item.pushOutput();
    }
    else { offset--; rowCount--; }
  }

  /** Clears the scroll on the server once its last batch has been read. */
  private void closeScroll(String id) throws ConnectorException {
    HttpRequest request = new HttpRequest(config, AbstractOperation.getAuthorization(config));
    request.setUrl(AbstractOperation.getBaseUrl(config) + "_search/scroll/" + id);
    try {
      request.delete();
    } finally {
      request.close();
    }
  }
}
