/*
 * Turns a parsed SQL query into the pieces of an Elasticsearch request. configure walks the select
 * list, GROUP BY, DISTINCT and ORDER BY, and leaves the select list, sort clause, aggregation
 * tree, count function and flags in instance fields that the getters read. buildQueryJson then
 * walks the WHERE tree recursively through buildQuery, growing a JsonQueryNode tree under a
 * query/bool root and writing it out as JSON. configure has to run first, because buildQueryJson
 * reads the count function it sets, and buildQuery itself may set the minimum score and the
 * fetchSource flag. Static helpers convert dates to and from the server's named or custom formats,
 * using lookup tables built on first use.
 */
package PriraTor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
Builds the Elasticsearch select list, sort clause, aggregations and query JSON for a SQL query.
*/

public class ElasticsearchQueryBuilder extends QueryBuilderBase {

    //removes duplicate source fields from the select list when turned on
    public boolean splitFields = false;

    //query clauses
    private Vector<AggregationRequest> aggregations = null;
    /**
     * Holds "*", a bracketed list of quoted source fields such as [ "name", "age" ], or an empty
     * string when configure finds nothing to list; it is reset at the start of the select step of
     * every configure call.
     */
    private String selectList = "";
    /**
     * A JSON array of sort objects produced by buildOrderBy, or empty when the query has no ORDER
     * BY or is answered by a GROUP BY bucket tree, whose ordering goes into bucket order settings
     * instead.
     */
    private String sortClause = "";

    //query parameters
    private int sizeLimit = -1;
    /**
     * configure sets offset to the query's offset or 0, and sizeLimit to the query's limit or
     * Integer.MAX_VALUE; bucket sizes are lowered to sizeLimit only when offset is 0, so with an
     * offset the buckets keep their Integer.MAX_VALUE size.
     */
    private int offset = -1;
    /**
     * Cleared by configure for GROUP BY or DISTINCT queries, whose answer comes from aggregation
     * buckets rather than from matching documents.
     */
    private boolean returnHits = true;
    private boolean returnsAllRows = true;
    /**
     * Raised for an asterisk, for every function in the select list except DOCUMENT, for a
     * selected or sorted _score column, and for a _score minimum in the WHERE clause.
     */
    private boolean fetchSource = false;
    /**
     * The alias of a DOCUMENT(*) call in the select list; when it is set and no plain column was
     * listed, the select list becomes "*".
     */
    private String documentAlias = "";
    /**
     * The text compared with _score through >= in the WHERE clause; buildQuery stores it here
     * instead of emitting a clause.
     */
    private String minScore = "";

    //count function
    private FunctionCall countFunction = null;

    //misc
    Hashtable<String,String> groupByColumns = null;
    /**
     * ORDER BY directions ("asc" or "desc") keyed by lowercase column name plus any keyword
     * sub-field, filled by buildOrderBy in group mode. buildGroupBy removes every key it applies
     * to a group bucket, and configure applies whatever is left to the innermost bucket; configure
     * resets it to null first.
     */
    Hashtable<String,String> termOrders = null;
    /**
     * Predicate function names mapped to clause types, built once by initPredicates and shared by
     * all instances.
     */
    static Hashtable<String,String> predicateMappings = null;
    /**
     * Elasticsearch date format names mapped to date patterns, built once by initDateFormats and
     * shared by formatDate and parseDate.
     */
    static Hashtable<String,String> dateFormats = null;

    /**
     * Top-level requests only: nested buckets and metrics hang off each request's subAggregations,
     * and each carries the resultPath where its values are read from the response.
     */
    public Vector<AggregationRequest> getAggregations()
    {
        return aggregations;
    }

    public String getSelectList()
    {
        return selectList;
    }

    public String getSortClause()
    {
        return sortClause;
    }

    /**
     * false once configure has seen a GROUP BY or DISTINCT.
     */
    public boolean getReturnHits()
    {
        return returnHits;
    }

   /**
	* Returns 'false' if the query is answered by aggregations (GROUP BY or DISTINCT)
	* instead of returning the matching rows.
	* @return whether or not all rows are returned by the query
	*/
    public boolean getReturnsAllRows()
    {
        return returnsAllRows;
    }

    public boolean getFetchSource()
    {
        return fetchSource;
    }

    public String getDocumentAlias()
    {
        return documentAlias;
    }

    public String getMinScore()
    {
        return minScore;
    }

    /**
     * configure stores a COUNT(*) here when it is the only aggregate function and the query has
     * neither DISTINCT nor GROUP BY; with any other function beside it the field is set back to
     * null and COUNT(*) becomes a metric.
     */
    public FunctionCall getCountFunction()
    {
        return countFunction;
    }

   /**
	* Configures the objects included in the query, based on the query type and metadata.
	* @param query the query to translate
	* @param metadata the index metadata
	* @throws ConnectorException when an error occurs
	*/
    public void configure(Query query, IndexMetadata metadata) throws ConnectorException
    {
        //properties
        termOrders = null;
        // Both are cleared before anything else so values from an earlier configure call can't
        // leak into this one; sortClause is only rebuilt later when no bucket answers the query.
        sortClause = "";
        boolean distinct = false;
        boolean hasGroupBy = false;
        if (query instanceof SelectQuery)
        {
            // A limit or offset of zero or less means none: with no LIMIT, sizeLimit is
            // Integer.MAX_VALUE and offset 0, while LIMIT 10 OFFSET 20 gives 10 and 20. Queries
            // that are not a SelectQuery keep the earlier values.
            sizeLimit = (((SelectQuery)query).getLimit() > 0) ? ((SelectQuery)query).getLimit() : Integer.MAX_VALUE;
            offset = (((SelectQuery)query).getOffset() > 0) ? ((SelectQuery)query).getOffset() : 0;
            distinct = ((SelectQuery)query).isDistinct();
            // A GROUP BY list that is present but empty counts as no grouping.
            hasGroupBy = ((((SelectQuery)query).getGroupBy() != null) && (((SelectQuery)query).getGroupBy().size() > 0));
        }

        //aggregation clause
        aggregations = new Vector<AggregationRequest>();
        // The innermost bucket built so far; later DISTINCT columns and function metrics are
        // nested under it, and while it is null metrics go to the top level.
        AggregationRequest aggregation = null;
        if (hasGroupBy)
        {
            // buildGroupBy chains one terms bucket per grouped column and, through buildOrderBy in
            // group mode, fills termOrders with ORDER BY directions before configure reads them
            // below.
            aggregation = buildGroupBy(query, metadata);
            returnHits = false;
            returnsAllRows = false;
        }
        else if (distinct)
        {
            // DISTINCT builds no bucket here; the column loop below chains one terms bucket per
            // selected column instead.
            returnHits = false;
            returnsAllRows = false;
        }
        if (termOrders != null)
        {
            //order the last bucket by any ORDER BY column that isn't a GROUP BY column
            Enumeration enumeration = termOrders.keys();
            while (enumeration.hasMoreElements())
            {
                String key = (String)enumeration.nextElement();
                // Each remaining key writes the bucket order, so with several keys left only the
                // one enumerated last survives, and Hashtable order is unspecified; ORDER BY total
                // DESC, with an aggregate aliased total, gives {"total":"desc"} on the innermost
                // bucket.
                aggregation.order = "{\"" + key + "\":\"" + termOrders.get(key) + "\"}";
            }
        }
        else if (aggregation == null)
            sortClause = buildOrderBy(query, metadata, false);

        //select clause
        selectList = "";
        // Aggregate function columns collected in select order; they become metric aggregations
        // after the loop, once every bucket they nest under exists.
        Vector functions = new Vector();
        if (query.getColumns() != null)
        {
            StringBuilder builder = new StringBuilder();
            // Set once a * is seen; the select list then becomes "*" and the named columns after
            // it are not collected.
            boolean asterisk = false;
            ExpressionList columns = query.getColumns();
            for (int i = 0; i < columns.size(); i++)
            {
                if (columns.get(i) instanceof AsteriskColumn)
                {
                    // Rejected before the asterisk is recorded, so SELECT DISTINCT * or a grouped
                    // * fails with an exception and the select list stays empty.
                    if (distinct)
                        throw new ConnectorException("ElasticsearchAttributeBuilder", "SELECT DISTINCT cannot be used with an asterisk query.");
                    if (hasGroupBy)
                        throw new ConnectorException("ElasticsearchAttributeBuilder", "GROUP BY cannot be used with an asterisk query as non-aggregated columns will be selected.");
                    asterisk = true;
                    fetchSource = true;
                    continue;
                }

                if (columns.get(i) instanceof FunctionCall)
                {
                    FunctionCall function = (FunctionCall)columns.get(i);
                    if (function.getName().toLowerCase().equals("count"))
                    {
                        // Only COUNT(*) with no DISTINCT or GROUP BY is remembered; either way the
                        // call still falls through and is added to functions below.
                        if ((function.getArguments().size() == 1) && (function.getArguments().get(0) instanceof AsteriskColumn) && !distinct && !hasGroupBy)
                            countFunction = function;
                    }
                    else if (function.getName().toLowerCase().equals("document"))
                    {
                        // DOCUMENT(*) only records its alias and is skipped: it adds no metric and
                        // does not raise fetchSource. Any other argument list is rejected.
                        if ((function.getArguments().size() == 1) && (function.getArguments().get(0) instanceof AsteriskColumn))
                        {
                            documentAlias = function.getAlias();
                            continue;
                        }
                        else
                            throw new ConnectorException("ElasticsearchAttributeBuilder", "The DOCUMENT function is only valid with a single '*' parameter.");
                    }
                    // COUNT(*) stays a _count request only when it is the sole function; beside
                    // other functions it becomes a metric like them (see below the loop).
                    functions.add(function);
                    // Every other function, COUNT included, is queued for a metric and raises
                    // fetchSource.
                    fetchSource = true;
                    continue;
                }

                //validate
                if (!metadata.hasColumn(((ColumnExpression)columns.get(i)).getName()))
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + ((ColumnExpression)columns.get(i)).getName() + "' is not a valid column.");
                // After an asterisk, the first named column is still validated and then the loop
                // stops, so the columns and functions after it are not collected; the select list
                // will be "*" anyway.
                if (asterisk)
                    break;
                int columnIndex = metadata.getColumnIndex(((ColumnExpression)columns.get(i)).getName());

                //add
                String sourceField = metadata.getProperty(columnIndex, "other:sourcefield");
                String fieldName = ((ColumnExpression)columns.get(i)).getName();
                // The keyword sub-field is appended so the name matches the keys buildGroupBy
                // stored: a column city with keyword sub-field raw becomes city.raw, compared in
                // lower case.
                String keywordField = findFieldNameByType(metadata, columnIndex, "keyword");
                if (!StringUtils.isEmpty(keywordField))
                    fieldName += ("." + keywordField);
                // A column without a source field is validated but otherwise ignored: it is not
                // listed, bucketed or checked against the GROUP BY.
                if (!StringUtils.isEmpty(sourceField))
                {
                    if (hasGroupBy)
                    {
                        //Groups can't be output with a select list, so all selected columns in a GROUP BY have to be non-aggregated
                        //  columns specified in the GROUP BY clause.
                        if (!groupByColumns.containsKey(fieldName.toLowerCase()))
                            throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + ((ColumnExpression)columns.get(i)).getName() + "' is not specified in the GROUP BY clause and thus cannot be selected.");
                    }
                    else if (distinct)
                    {
                        // Each DISTINCT column nests under the previous one, so SELECT DISTINCT
                        // country, city makes a terms bucket on country whose buckets each hold a
                        // terms bucket on city; the size is limited only when there is no offset.
                        aggregation = buildAggregation((ColumnExpression)columns.get(i), metadata, aggregation);
                        if (offset <= 0)
                            aggregation.size = sizeLimit;
                    }
                    else
                    {
                        // Plain columns are listed as quoted source fields joined by ", ", e.g.
                        // "name", "age".
                        if (builder.length() > 0)
                            builder.append(", ");
                        builder.append("\"").append(sourceField).append("\"");
                    }

                    //check for scoring
                    if (sourceField.equals("_score"))
                        fetchSource = true;
                }
            } //for

            // With two or more functions COUNT(*) loses its special role and becomes a value_count
            // metric like the rest; with one, the count is taken out of the list so it gets no
            // metric. When countFunction is null, remove finds nothing and the list is unchanged:
            // SELECT COUNT(*) leaves functions empty, while SELECT COUNT(*), MAX(age) keeps both.
            if (functions.size() > 1)
                countFunction = null;
            else
                functions.remove(countFunction);

            //add function calculations
            for (int i = 0; i < functions.size(); i++)
                buildAggregation((ColumnExpression)functions.get(i), metadata, aggregation);

            //create select list
            if (asterisk && !hasGroupBy)
                selectList = "*";
            else
            {
                // With no plain column listed, the select list stays empty unless a DOCUMENT(*)
                // alias asks for the whole document.
                if (builder.length() > 0)
                {
                    //eliminate duplicate source fields
                    if (splitFields)
                    {
                        // Splits the comma-joined list, drops repeated entries and rejoins them
                        // with "," instead of ", ".
                        String[] fields = StringUtils.removeDuplicates(StringUtils.split(builder.toString(), ","));
                        builder.setLength(0);
                        for (int i = 0; i < fields.length; i++)
                        {
                            if (i > 0)
                                builder.append(",");
                            builder.append(fields[i]);
                        }
                    }

                    // The list is wrapped as a JSON array, e.g. [ "name", "age" ].
                    selectList = "[ " + builder.toString() + " ]";
                }
                else if (!StringUtils.isEmpty(documentAlias))
                    selectList = "*";
            }
        } //if (query.getColumns() != null)
    }

   /**
	* Builds the bucket aggregations for the GROUP BY clause of a query.
	* @param query the query to translate
	* @param metadata the index metadata
	* @throws ConnectorException when an error occurs
	*/
    public AggregationRequest buildGroupBy(Query query, IndexMetadata metadata) throws ConnectorException
    {
        //validate
        groupByColumns = new Hashtable<String,String>();
        AggregationRequest aggregation = null;
        // Only an OrderedQuery is grouped, and it is cast to SelectQuery; any other query returns
        // null with groupByColumns left empty.
        if (query instanceof OrderedQuery)
        {
            SelectQuery selectQuery = (SelectQuery)query;
            if ((selectQuery.getGroupBy() == null) || (selectQuery.getGroupBy().size() <= 0))
                return null;
            // A DISTINCT query is rejected here, before any bucket is built.
            if (selectQuery.isDistinct())
                throw new ConnectorException("ElasticsearchAttributeBuilder", "Unable to combine a DISTINCT query with a GROUP BY.");

            //construct aggregation for group by clause
            ExpressionList groupBy = selectQuery.getGroupBy();
            // Run in group mode for its side effect only: it fills termOrders, which the loop
            // below reads and trims, and its returned string is dropped.
            if (groupBy.size() > 0)
                buildOrderBy(query, metadata, true); 
            for (Expression expression : (ExpressionList<Expression>)groupBy)
            {
                if (expression instanceof ColumnExpression)
                {
                    //If there is a function call in the select list that uses a group-by column,
                    //  then a bucket shouldn't be created for that column when building the group by clause.
                    ColumnExpression column = (ColumnExpression)expression;
                    boolean inSelectList = false;
                    for (ColumnExpression column2 : query.getColumns())
                        if (column2.getIdentifier().equals(column.getIdentifier()))
                            inSelectList = true;
                    if (inSelectList && (column instanceof FunctionCall))
                        continue;

                    // Buckets chain in GROUP BY order: GROUP BY country, city gives country
                    // buckets each holding city buckets, and aggregation normally ends up as the
                    // city bucket, which configure uses for metrics and the remaining orders.
                    aggregation = buildAggregation(column, metadata, aggregation);
                    if (offset <= 0)
                        aggregation.size = sizeLimit;

                    // The key is built the same way configure and buildOrderBy build theirs:
                    // column name, then any keyword sub-field, all in lower case, so City with
                    // sub-field raw gives city.raw.
                    String keyName = column.getName();
                    String fieldName = findFieldName(metadata, column.getName(), "keyword");
                    if (!StringUtils.isEmpty(fieldName))
                        keyName += ("." + fieldName);
                    keyName = keyName.toLowerCase();
                    if (!groupByColumns.containsKey(keyName))
                        groupByColumns.put(keyName, "");
                    // An ORDER BY on the grouped column itself orders the bucket by its term, e.g.
                    // GROUP BY city ORDER BY city DESC gives {"_term":"desc"}; the key is removed
                    // so configure doesn't apply it again as a metric order.
                    if (termOrders.containsKey(keyName))
                    {
                        aggregation.order = "{\"_term\":\"" + termOrders.get(keyName) + "\"}";
                        termOrders.remove(keyName);
                    }
                } //if (expression instanceof ColumnExpression)
            } //for
        } //if (query instanceof OrderedQuery)

        return aggregation;
    }

   /**
	* Builds a metric aggregation for a function call or a terms bucket for a column.
	*/
    private AggregationRequest buildAggregation(ColumnExpression column, IndexMetadata metadata, AggregationRequest aggregation) throws ConnectorException
    {
        // Function calls become metric aggregations and plain columns become terms buckets. The
        // given bucket is the parent, or the top level when it is null, and the innermost bucket
        // is returned: unchanged for metrics, the new bucket for columns.
        if (column instanceof FunctionCall)
        {
            //validate function
            FunctionCall function = (FunctionCall)column;
            String functionName = column.getName().toLowerCase();
            // AVG, SUM, MIN and MAX pass through the empty branch unchanged; COUNT maps to
            // value_count and COUNT_DISTINCT to cardinality, and any other name is rejected.
            if (functionName.equals("avg") || functionName.equals("sum") || functionName.equals("min") || functionName.equals("max"));
            else
            {
                if (functionName.equals("count"))
                    functionName = "value_count";
                else if (functionName.equals("count_distinct"))
                    functionName = "cardinality";
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The '" + column.getName() + "' function is not applicable to the projection.");
            }
            if (function.getArguments().size() != 1)
                throw new ConnectorException("ElasticsearchAttributeBuilder", "Only one parameter can be used in the '" + function.getName() + "' function.");
            ColumnExpression columnExpression = (ColumnExpression)function.getArguments().get(0);
            // Only the exact shape COUNT(DISTINCT(col)), with one column inside, qualifies;
            // anything else stays a value_count on the argument as written and faces the column
            // check below.
            if (functionName.equals("value_count") && (columnExpression instanceof FunctionCall) && ((FunctionCall)columnExpression).getName().toLowerCase().equals("distinct") && (((FunctionCall)columnExpression).getArguments().size() == 1) && (((FunctionCall)columnExpression).getArguments().get(0) instanceof ColumnIdentifier))
            {
                //convert DISTINCT(column) to 'cardinality', which calculates distinct values instead
                functionName = "cardinality";
                columnExpression = (ColumnExpression)((FunctionCall)columnExpression).getArguments().get(0);
            }
            if (!(columnExpression instanceof ColumnIdentifier))
                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + function.getName() + "' syntax is invalid.  A column must be specified as a parameter.");
            //a COUNT(*) outside any bucket counts the document ids
            ColumnExpression metricColumn = ((aggregation == null) && functionName.equals("value_count") && (columnExpression instanceof AsteriskColumn)) ? new ColumnIdentifier("_id", null) : columnExpression;
            // An unknown column is accepted only for COUNT(*) inside a bucket, which reads
            // doc_count and needs no field.
            if (!metadata.hasColumn(metricColumn.getName()))
            {
                if ((aggregation == null) || !functionName.equals("value_count") || !(metricColumn instanceof AsteriskColumn))
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + metricColumn.getName() + "' is not a valid column.");
            }
            else if (StringUtils.toBoolean(metadata.getProperty(metricColumn.getName(), "other:isdocmetadata"), false))
            {
                // Document metadata columns may only be counted, and only _id, as in COUNT(_id);
                // MAX(_id) is rejected.
                if (!functionName.equals("value_count") || !metricColumn.getName().equals("_id"))
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The '" + metricColumn.getName() + "' column is not applicable to the " + function.getName() + " function.");
            }

            //build the metric
            AggregationRequest metric = new AggregationRequest(AggregationRequest.METRIC);
            // The metric is named by its alias, or else by its column, in lower case: MAX(Price)
            // is named price and MAX(Price) AS Top is named top. An aliased name matches the key
            // buildOrderBy stores for an ORDER BY on that function.
            if (!StringUtils.isEmpty(function.getAlias()))
                metric.name = function.getAlias().toLowerCase();
            else
                metric.name = metricColumn.getName().toLowerCase();
            // Inside a city bucket whose bucketPath is /json/aggregations/[city]/buckets/,
            // COUNT(*) reads /json/aggregations/[city]/buckets/doc_count; only its name and
            // resultPath are set, with no aggregation type or field.
            if ((aggregation != null) && functionName.equals("value_count") && (metricColumn instanceof AsteriskColumn))
            {
                //a root asterisk is converted to 'doc_count', which automatically exists in the parent bucket aggregation
                metric.resultPath = aggregation.bucketPath + "doc_count";
                aggregation.subAggregations.add(metric);
            }
            else
            {
                //convert metadata columns to the appropriate field names
                int columnIndex = metadata.getColumnIndex(metricColumn.getName());
                String sourceField = metadata.getProperty(columnIndex, "other:sourceField");
                String fieldName = findFieldNameByType(metadata, columnIndex, "keyword");
                int columnType = metadata.getColumnType(columnIndex);
                if (!StringUtils.isEmpty(fieldName))
                    sourceField += ("." + fieldName);
                if (sourceField.equalsIgnoreCase("_id"))
                    sourceField = "_uid";
                metric.aggregationType = functionName;
                metric.parameterName = "field";
                metric.parameterValue = "\"" + sourceField + "\"";

                //add result location
                String formatName = "value";
                // Date and time SUM, MIN and MAX results are read from value_as_string, so they
                // come back as formatted text instead of a number; AVG and counts keep value.
                if ((columnType == Types.DATE) || (columnType == Types.TIME) || (columnType == Types.TIMESTAMP)) //date and time types
                    if ((functionName.equals("sum") || functionName.equals("min") || functionName.equals("max")))
                        formatName = "value_as_string";
                // Top-level metrics sit under /json/aggregations/[name]/; MAX(price) is read from
                // /json/aggregations/[price]/value and joins the top-level list.
                if (aggregation == null)
                {
                    metric.resultPath = "/json/aggregations/[" + metric.name + "]/" + formatName;
                    aggregations.add(metric);
                }
                else
                {
                    // Nested metrics extend the parent's bucketPath, e.g.
                    // /json/aggregations/[city]/buckets/[price]/value.
                    metric.resultPath = aggregation.bucketPath + "[" + metric.name + "]/" + formatName;
                    aggregation.subAggregations.add(metric);
                }
            }
        } //if (column instanceof FunctionCall)
        else
        {
            //validate
            if (!metadata.hasColumn(column.getName()))
                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + column.getName() + "' is not a valid column.");

            //build the non-aggregated column bucket
            int columnIndex = metadata.getColumnIndex(column.getName());
            // columnName keeps the source field as written, so a bucket on _id is named _id even
            // though it aggregates on _uid.
            String sourceField = metadata.getProperty(columnIndex, "other:sourcefield");
            String columnName = sourceField;
            if (sourceField.equalsIgnoreCase("_id"))
                sourceField = "_uid";
            // No source field means no bucket, and the given parent comes back unchanged.
            if (!StringUtils.isEmpty(sourceField))
            {
                String fieldName = findFieldNameByType(metadata, columnIndex, "keyword");
                // A terms bucket on the keyword sub-field when one exists, such as city.raw, and
                // on the source field itself otherwise.
                AggregationRequest bucket = new AggregationRequest(AggregationRequest.BUCKET, columnName, "terms", "field", "\"" + (!StringUtils.isEmpty(fieldName) ? (sourceField + "." + fieldName) : sourceField) + "\"");
                // Starts unlimited; configure and buildGroupBy lower it to the query limit when
                // there is no offset.
                bucket.size = Integer.MAX_VALUE;
                String formatName = "key";
                // Date and time keys are read from key_as_string so they keep the server's date
                // format; boolean keys are 1 and 0 there, "true" and "false" in key_as_string.
                if ((metadata.getColumnType(columnIndex) == Types.DATE) || (metadata.getColumnType(columnIndex) == Types.TIME) || (metadata.getColumnType(columnIndex) == Types.TIMESTAMP) || (metadata.getColumnType(columnIndex) == Types.BOOLEAN)) //date, time and boolean types
                    formatName = "key_as_string";
                // The first bucket goes to the top level, and its bucketPath ends in /buckets/ so
                // children can append [name]/...: a city bucket reads keys from
                // /json/aggregations/[city]/buckets/key, and a state bucket nested in it from
                // /json/aggregations/[city]/buckets/[state]/buckets/key.
                if (aggregation == null)
                {
                    bucket.resultPath = "/json/aggregations/[" + columnName + "]/buckets/" + formatName;
                    bucket.bucketPath = "/json/aggregations/[" + columnName + "]/buckets/";
                    aggregation = bucket;
                    aggregations.add(aggregation);
                }
                else
                {
                    bucket.resultPath = aggregation.bucketPath + "[" + columnName + "]/buckets/" + formatName;
                    bucket.bucketPath = aggregation.bucketPath + "[" + columnName + "]/buckets/";
                    aggregation.subAggregations.add(bucket);
                    // The new bucket becomes the innermost one, which the caller passes back in
                    // for the next column.
                    aggregation = bucket;
                }
            } //if (!StringUtils.isEmpty(sourceField))
        }

        return aggregation;
    }

   /**
	* Builds an ORDER BY clause for a SELECT query.
	* @param query the query to translate
	* @param metadata the index metadata
	* @throws ConnectorException when an error occurs
	*/
    public String buildSortClause(Query query, IndexMetadata metadata) throws ConnectorException
    {
        // Normal mode: returns the sort array and leaves termOrders alone.
        return buildOrderBy(query, metadata, false);
    }

   /**
	* Builds an ORDER BY clause for a SELECT query.
	* @param query the query to translate
	* @param metadata the index metadata
	* @param forGroupBy whether or not the sort orders are collected for the GROUP BY buckets instead
	* @throws ConnectorException when an error occurs
	*/
    public String buildOrderBy(Query query, IndexMetadata metadata, boolean forGroupBy) throws ConnectorException
    {
        // Group mode starts a fresh termOrders and collects directions into it instead of writing
        // sort JSON, so the returned string is then always empty.
        if (forGroupBy)
            termOrders = new Hashtable<String,String>();
        StringBuilder builder = new StringBuilder();
        if (query instanceof OrderedQuery)
        {
            OrderedQuery orderedQuery = (OrderedQuery)query;
            if (orderedQuery.getOrderBy() != null)
            {
                ExpressionList orderByList = orderedQuery.getOrderBy();
                // Counts the written sort entries so a comma goes before every entry but the
                // first.
                int sortItems = 0;
                for (OrderByItem orderItem : (ExpressionList<OrderByItem>)orderByList)
                {
                    //get values
                    String fieldName = "";
                    String columnName = "";
                    String unmappedType = null;
                    if (orderItem.getExpression() instanceof FunctionCall)
                    {
                        FunctionCall function = (FunctionCall)orderItem.getExpression();
                        // MAPFIELD(column, 'type') sorts on the column's source field and passes
                        // the literal as unmapped_type; MAPFIELD(age, 'long') ascending gives
                        // {"age":{"order":"asc","unmapped_type":"long"}} for a column whose source
                        // field is age.
                        if (function.getName().toLowerCase().equals("mapfield"))
                        {
                            if ((function.getArguments().size() != 2) || !(function.getArguments().get(0) instanceof ColumnIdentifier) || !(function.getArguments().get(1) instanceof LiteralValue))
                                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'MAPFIELD' function must be in the form: MAPFIELD(column, data_type).");
                            if (!metadata.hasColumn(((ColumnIdentifier)function.getArguments().get(0)).getName()))
                                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + ((ColumnIdentifier)function.getArguments().get(0)).getName() + "' is not a valid column.");
                            columnName = ((ColumnIdentifier)function.getArguments().get(0)).getName();
                            fieldName = metadata.getProperty(columnName, "other:sourcefield");
                            unmappedType = function.getArguments().get(1).getValue().getString("");
                        }
                        else
                        {
                            // Other functions must take a column first; the key becomes the
                            // function's alias in lower case, so SUM(amount) AS Total gives total,
                            // matching the metric name buildAggregation gives that call, while
                            // fieldName stays empty.
                            if ((function.getArguments().size() > 0) && (function.getArguments().get(0) instanceof ColumnIdentifier));
                            else
                                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + function.getName() + "' is not valid for use in the ORDER BY clause.");
                            if (!metadata.hasColumn(((ColumnIdentifier)function.getArguments().get(0)).getName()))
                                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + ((ColumnIdentifier)function.getArguments().get(0)).getName() + "' is not a valid column.");
                            columnName = function.getAlias().toLowerCase();
                        }
                    } //if (orderItem.getExpression() instanceof FunctionCall)
                    else
                    {
                        //validate
                        columnName = orderItem.getColumnName().toLowerCase();
                        if (!metadata.hasColumn(columnName))
                            throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + orderItem.getColumnName() + "' is not a valid column.");
                        fieldName = metadata.getProperty(columnName, "other:sourcefield");
                        int columnType = metadata.getTypeOfColumn(columnName);
                        if ((columnType == Types.DATE) || (columnType == Types.TIME) || (columnType == Types.TIMESTAMP)) //date and time types
                            unmappedType = "long";
                        // The keyword sub-field is appended to both the key and the sort field, so
                        // city with sub-field raw sorts on city.raw.
                        String keywordField = findFieldName(metadata, columnName, "keyword");
                        if (!StringUtils.isEmpty(keywordField))
                        {
                            columnName += ("." + keywordField);
                            fieldName += ("." + keywordField);
                        }
                    }
                    // _id is sorted through _uid, as in the aggregation code.
                    if (fieldName.equals("_id"))
                        fieldName = "_uid";
                    String columnKey = columnName.toLowerCase();
                    // Sorting on _score needs the query scored, whether or not _score is selected.
                    if (fieldName.equals("_score"))
                        fetchSource = true;

                    //add
                    if (forGroupBy)
                    {
                        // In group mode the first direction given for a key wins; a repeated
                        // column later in the ORDER BY is ignored.
                        if (!termOrders.containsKey(columnKey))
                            termOrders.put(columnKey, orderItem.getDirection() == SortDirection.Asc ? "asc" : "desc");
                    }
                    else
                    {
                        if (sortItems++ != 0)
                            builder.append(",");
                        // ORDER BY age DESC, created ASC, with created a timestamp, gives
                        // {"age":{"order":"desc"}},{"created":{"order":"asc","unmapped_type":"long"}}.
                        builder.append("{\"" + fieldName + "\":{\"order\":");
                        builder.append(orderItem.getDirection() == SortDirection.Asc ? "\"asc\"" : "\"desc\"");
                        if (!StringUtils.isEmpty(unmappedType))
                            builder.append(",\"unmapped_type\":\"" + unmappedType + "\"");
                        builder.append("}}");
                    }
                } //for
            } //if (orderedQuery.getOrderBy() != null)
        } //if (query instanceof OrderedQuery)
        // The entries are wrapped in a JSON array; no items, a query that isn't an OrderedQuery,
        // or group mode all give an empty string.
        if (builder.length() > 0)
            return "[" + builder.toString() + "]";
        else
            return "";
    }

   /**
	* Builds the query JSON from the WHERE clause of a query.
	* @param query the query to translate
	* @param parameters the query parameters
	* @param metadata the index metadata
	* @throws ConnectorException when an error occurs
	*/
    public String buildQueryJson(Query query, List<QueryParameter> parameters, IndexMetadata metadata) throws ConnectorException
    {
        //check count function
        //Note: 'count(column)' only counts rows where the column isn't NULL, so an 'IS NOT NULL' condition
        //  is added to the WHERE clause.
        WhereExpression expression = query.getWhere();
        // Only a COUNT whose argument is a column gets the extra condition, while COUNT(*) counts
        // every row; the WHERE clause and the new comparison are joined with AND.
        if ((countFunction != null) && !(countFunction.getArguments().get(0) instanceof AsteriskColumn))
        {
            ComparisonExpression compare = new ComparisonExpression(countFunction.getArguments().get(0), ComparisonOperator.IS_NOT, new LiteralValue(LiteralType.NULL, null));
            expression = new BinaryLogicalExpression(query.getWhere(), LogicalOperator.And, compare);
        }

        //configure and execute the recursive routine (starting with the WHERE clause of the query)
        return buildQuery(expression, parameters, metadata, false, null);
    }

   /**
	* Recursively adds an expression to the query JSON.
	* @param expression the current expression within a query
	* @param parameters the query parameters
	* @param metadata the index metadata
	* @param negation may be turned on to filter out unwanted criteria
	* @param parentNode the JSON node from the previous filter
	* @return the query JSON at the top level, otherwise null
	* @throws ConnectorException when an error occurs
	*/
    private String buildQuery(Expression expression, List<QueryParameter> parameters, IndexMetadata metadata, boolean negation, JsonQueryNode parentNode) throws ConnectorException
    {
        // With no WHERE clause the result is null rather than a match-all query.
        if (expression == null)
            return null;

        //configure the root
        JsonQueryNode topNode = null;
        JsonQueryNode currentNode = null;
        // Only the outermost call creates the {"query":{"bool":...}} root and returns JSON;
        // recursive calls get the node to add to as parentNode and return null.
        if (parentNode == null)
        {
            topNode = new JsonQueryNode(JsonQueryNode.OBJECT, "query");
            currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
            topNode.add(currentNode);
        }
        else
            currentNode = parentNode;

        //check for negation
        while (expression instanceof NotExpression)
        {
            // Negation is passed down to every sub-expression, with AND and OR swapped, so NOT(a AND b)
            // sends a and b to must_not joined by OR; a second NOT turns it off again.
            negation = !negation;
            expression = ((NotExpression)expression).getExpression();

            //wrap negation with an inner bool, if necessary
            if (!currentNode.getName().equals("bool"))
            {
                //parent may have to be a boolean query so that compound conditions like 'NOT(x == 1) AND (y == 2)' aren't
                //  transformed to 'must_not x == 1 AND y == 2'.
                boolean geometryQuery = false;
                // FILTER comparisons are left out of the wrap because the filter branch below
                // makes its own bool node.
                if (expression instanceof ComparisonExpression)
                {
                    if ((((ComparisonExpression)expression).getLeft() instanceof FunctionCall))
                    {
                        if (((FunctionCall)((ComparisonExpression)expression).getLeft()).getName().toLowerCase().equals("filter"))
                            geometryQuery = true;
                    }
                    else if ((((ComparisonExpression)expression).getRight() instanceof FunctionCall))
                    {
                        if (((FunctionCall)((ComparisonExpression)expression).getRight()).getName().toLowerCase().equals("filter"))
                            geometryQuery = true;
                    }
                }
                if (!geometryQuery)
                {
                    // The wrapper is an unnamed object holding a new bool, so inside a must array
                    // it adds {"bool":{}} and the negated terms attach to that bool.
                    JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                    currentNode.add(node);
                    currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                    node.add(currentNode);
                }
            }
        }

        //process binary logical expressions
        if (expression instanceof BinaryLogicalExpression)
        {
            //get the operator
            BinaryLogicalExpression logicalExpression = (BinaryLogicalExpression)expression;
            // The leftmost column on each side is only used to spot _score, which must not open
            // its own clause.
            String leftName = getFieldNameOf(logicalExpression.getLeft());
            String rightName = getFieldNameOf(logicalExpression.getRight());
            // Under negation AND and OR swap: NOT(a OR b) becomes
            // must:[{"bool":{"must_not":[a]}},{"bool":{"must_not":[b]}}], each child turned into
            // must_not by the negation flag.
            switch (negation ? (logicalExpression.getOperator() == LogicalOperator.And ? LogicalOperator.Or : LogicalOperator.And) : logicalExpression.getOperator())
            {
                case And:
                    //create an inner bool node, if necessary, for 'must' so that "name = 'x' and (age = 21 or height > '5 4' or weight < 120)"
                    //  is not transformed into "name = 'x' and (age=21 or height>'5 4') or weight < 120".
                    //Note: No clause is created when the _score column is compared, since it becomes the minimum score instead.
                    if (leftName.toLowerCase().equals("_score") || rightName.toLowerCase().equals("_score"));
                    else
                    {
                        // Inside a should array an AND needs its own bool, otherwise its terms
                        // would become alternatives: a OR (b AND c) puts {"bool":{"must":[b,c]}}
                        // into the should array.
                        if (currentNode.getName().equals("should"))
                        {
                            JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                            currentNode.add(node);
                            currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                            node.add(currentNode);
                        }
                        // A must array is reused when the current node already is one, so (a AND
                        // b) AND c puts all three predicates in one array.
                        if (!currentNode.getName().equals("must"))
                        {
                            JsonQueryNode node = new JsonQueryNode(JsonQueryNode.ARRAY, "must");
                            currentNode.add(node);
                            currentNode = node;
                        }
                    }
                    break;

                case Or:
                    //create an inner bool node, if necessary, for 'should' so that "name = 'x' or (age = 21 and height > '5 4')"
                    //  is not transformed into "name = 'x' or age=21 and height>'5 4'".
                    if (leftName.toLowerCase().equals("_score") || rightName.toLowerCase().equals("_score"))
                        throw new ConnectorException("ElasticsearchAttributeBuilder", "The _score column is only filterable using the AND operator.");
                    else
                    {
                        // Inside a must array an OR opens a nested bool, so a AND (b OR c) gives
                        // must:[a,{"bool":{"should":[b,c]}}].
                        if (currentNode.getName().equals("must"))
                        {
                            JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                            currentNode.add(node);
                            currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                            node.add(currentNode);
                        }
                        if (!currentNode.getName().equals("should"))
                        {
                            JsonQueryNode node = new JsonQueryNode(JsonQueryNode.ARRAY, "should");
                            currentNode.add(node);
                            currentNode = node;
                        }
                    }
                    break;

                default:
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "Invalid logical operator.  Only the AND and OR operators are supported.");
            } //switch (logicalExpression.getOperator())

            //evaluate sub-expressions
            buildQuery(logicalExpression.getLeft(), parameters, metadata, negation, currentNode);
            buildQuery(logicalExpression.getRight(), parameters, metadata, negation, currentNode);

        } //if (expression instanceof BinaryLogicalExpression)

        //process predicates
        else if (expression instanceof ComparisonExpression)
        {
            //common
            ComparisonExpression comparison = (ComparisonExpression)expression;
            ColumnExpression column = null;
            Expression valueExpression = null;
            ArrayList<JsonQueryNode> elements = new ArrayList<JsonQueryNode>();
            String occurrence = "";
            String clauseType = "";
            String predicateName = "";
            boolean functionCall = false;
            FunctionCall function = null;

            //get function
            if ((comparison.getLeft() instanceof FunctionCall))
            {
                function = (FunctionCall)comparison.getLeft();
                valueExpression = comparison.getRight();
            }
            else if ((comparison.getRight() instanceof FunctionCall))
            {
                function = (FunctionCall)comparison.getRight();
                valueExpression = comparison.getLeft();
            }
            if (function != null)
            {
                //configure the filter clause, if necessary
                if (function.getName().toLowerCase().equals("filter"))
                {
                    if (!currentNode.getName().equals("bool"))
                    {
                        //parent must be a boolean query so that "name = 'x' and filter(age, gte, 21)" isn't
                        //  simplified to "filter(name = 'x' and age >= 21)"
                        JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                        currentNode.add(node);
                        currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                        node.add(currentNode);
                    }
                    // The FILTER call adds a "filter" object holding a new bool, and the inner
                    // predicate is built inside that bool: FILTER(TERM(status)) = 'open' gives
                    // {"filter":{"bool":{"must":[{"term":{"status":"open"}}]}}}.
                    JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "filter");
                    currentNode.add(node);
                    currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                    node.add(currentNode);

                    //unwrap filter functions
                    if ((function.getArguments().size() == 1) && (function.getArguments().get(0) instanceof FunctionCall))
                        function = (FunctionCall)function.getArguments().get(0);
                }

                //set clause type based on predicate type, setting any required properties
                initPredicates();
                predicateName = function.getName().toLowerCase();
                if (!predicateMappings.containsKey(predicateName))
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The " + function.getName() + " function is not applicable to the predicate.");
                clauseType = predicateMappings.get(predicateName);
                functionCall = true;
                // COMMON(column) or COMMON(column, cutoff): the optional cutoff is kept in
                // elements and later written inside the common clause beside the query text.
                if (predicateName.equals("common"))
                {
                    if ((function.getArguments().size() < 1) || (function.getArguments().size() > 2))
                        throw new ConnectorException("ElasticsearchAttributeBuilder", "The COMMON function must be in one of the following forms: COMMON(column) or COMMON(column, cutoff_frequency).");
                    if (function.getArguments().size() == 2)
                    {
                        if (!(function.getArguments().get(1) instanceof LiteralValue))
                            throw new ConnectorException("ElasticsearchAttributeBuilder", "The COMMON 'cutoff_frequency' parameter must be a numeric value.");
                        elements.add(new JsonQueryNode(JsonQueryNode.VALUE, "cutoff_frequency", ((LiteralValue)function.getArguments().get(1)).getValue().getString("0.001"), JsonQueryNode.NUMBER));
                    }
                }
                else if (predicateName.startsWith("geo_"))
                {
                    //build geo filter methods separately
                    JsonQueryNode node = buildGeoFilter(predicateName, function, metadata);

                    //create a boolean filter node, if necessary
                    if (!currentNode.getName().equals("bool"))
                    {
                        JsonQueryNode filterNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                        currentNode.add(filterNode);
                        currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                        filterNode.add(currentNode);
                    }

                    //process negation, if necessary
                    if (negation)
                    {
                        // A negated geo filter is placed in a must_not holding its own bool, and
                        // the filter goes into that bool.
                        JsonQueryNode notNode = new JsonQueryNode(JsonQueryNode.OBJECT, "must_not");
                        currentNode.add(notNode);
                        currentNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                        notNode.add(currentNode);
                    }

                    //add filter method to the boolean filter node
                    currentNode.add(node);
                    // Negation has already been applied through the must_not wrapper, so it is
                    // cleared; the comparison then continues with clause type match_all, which
                    // adds an empty match_all object in a must array next to the filter.
                    negation = false;
                }
                else if (function.getArguments().size() != 1)
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "Only one parameter can be used in the " + clauseType.toUpperCase() + " function.");
                // Every predicate function, geo ones included, names its column in the first
                // argument.
                if (!(function.getArguments().get(0) instanceof ColumnIdentifier))
                    throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
                column = (ColumnExpression)function.getArguments().get(0);
            }
            else if ((comparison.getLeft() instanceof ColumnExpression))
            {
                column = (ColumnExpression)comparison.getLeft();
                valueExpression = comparison.getRight();
            }
            else if ((comparison.getRight() instanceof ColumnExpression))
            {
                column = (ColumnExpression)comparison.getRight();
                valueExpression = comparison.getLeft();
            }
            else
                return null;
            String columnName = column.getName();
            String fieldName = "";
            int dataType = Types.VARCHAR;
            String fieldValue = "";

            //get metadata
            if ((metadata == null) || !metadata.hasColumn(columnName))
                throw new ConnectorException("ElasticsearchAttributeBuilder", "'" + columnName + "' is not a valid column.");
            // The name is resolved through the metadata before the source field, type, analyzed
            // flag and server date format are read; a column with no source field is searched
            // under its own name.
            columnName = metadata.resolveName(columnName);
            fieldName = StringUtils.defaultIfEmpty(metadata.getProperty(columnName, "other:sourcefield"), columnName);
            dataType = metadata.getTypeOfColumn(columnName);
            // Fields count as analyzed unless the metadata says otherwise.
            boolean analyzedField = StringUtils.toBoolean(metadata.getProperty(columnName, "other:analyzed"), true);
            String serverFormat = StringUtils.defaultIfEmpty(metadata.getProperty(columnName, "other:serverformat"), "");
            String keywordField = findFieldName(metadata, columnName, "keyword");
            // Plain comparisons run on the keyword sub-field, which is treated as not analyzed;
            // predicate functions such as MATCH keep the source field.
            if (!StringUtils.isEmpty(keywordField) && !functionCall)
            {
                fieldName += ("." + keywordField);
                analyzedField = false;
            }

            //handle special columns
            if (columnName.equals("_score"))
            {
                //the _score comparison is returned as the minimum score instead of a clause

                //validate
                if (comparison.getOperator() != ComparisonOperator.BIGGER_EQUAL)
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The _score column is only filterable using the >= operator.");

                //save comparison value
                try
                {
                    // For _score >= 0.5 the string 0.5 is stored; any other operator on _score was
                    // rejected just above.
                    minScore = valueExpression.getValue().getString("");
                    // A minimum score needs the query scored, whether or not _score is selected.
                    fetchSource = true;
                }
                catch (Exception e)
                {
                    throw new ConnectorException("ElasticsearchAttributeBuilder", ProviderException.describe(e));
                }
                return null;
            } //if (columnName.equals("_score"))

            //set occurrence type (positive/negative) based on operator, if necessary
            if (negation ^ ((comparison.getOperator() == ComparisonOperator.NOT_EQUAL) || (comparison.getOperator() == ComparisonOperator.NOT_IN) || ((comparison.getOperator() == ComparisonOperator.IS) && valueExpression.getValue().getString("").equals("NULL"))))
                occurrence = "must_not";
            else if ((comparison.getOperator() == ComparisonOperator.IN) || (comparison.getOperator() == ComparisonOperator.NOT_IN))
                occurrence = "should";

            //configure the predicate builder based on the operator
            if (columnName.equals("_id"))
            {
                if ((comparison.getOperator() == ComparisonOperator.EQUAL) || (comparison.getOperator() == ComparisonOperator.NOT_EQUAL) || (comparison.getOperator() == ComparisonOperator.IN) || (comparison.getOperator() == ComparisonOperator.NOT_IN))
                    clauseType = "ids";
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The " + comparison.getOperatorName() + " operator is not available for the _id column.");
            }
            else if ((comparison.getOperator() == ComparisonOperator.BIGGER) || (comparison.getOperator() == ComparisonOperator.BIGGER_EQUAL) || (comparison.getOperator() == ComparisonOperator.SMALLER) || (comparison.getOperator() == ComparisonOperator.SMALLER_EQUAL))
            {
                if (StringUtils.isEmpty(clauseType))
                    clauseType = "range";
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The " + clauseType.toUpperCase() + " function cannot be used with >, >=, <, or <= operators.");
            }
            else if ((comparison.getOperator() == ComparisonOperator.IS) || (comparison.getOperator() == ComparisonOperator.IS_NOT))
            {
                //'IS [NOT] NULL' is translated to an 'exists' query
                String value = valueExpression.getValue().getString("");
                if (value.equals("NULL"))
                    clauseType = "exists";
                else if (StringUtils.isEmpty(clauseType))
                    clauseType = "query_string";
            }
            else if ((comparison.getOperator() == ComparisonOperator.LIKE) || (comparison.getOperator() == ComparisonOperator.CONTAINS))
            {
                if (StringUtils.isEmpty(clauseType))
                    clauseType = "wildcard";
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The " + clauseType.toUpperCase() + " function cannot be used with the " + ((comparison.getOperator() == ComparisonOperator.CONTAINS) ? "CONTAINS" : "LIKE") + " operator.");
            }
            else
            {
                //create a general query string for the 'equals' and 'in' operators
                if (StringUtils.isEmpty(clauseType))
                    clauseType = "query_string";
            }

            //create occurrence node
            JsonQueryNode containerNode = null;
            // Directly under a bool, a new occurrence array named must, or named by the computed
            // occurrence, is added and the predicate goes into it.
            if (currentNode.getName().equals("bool"))
            {
                JsonQueryNode occurrenceNode;
                if (StringUtils.isEmpty(occurrence))
                    occurrenceNode = new JsonQueryNode(JsonQueryNode.ARRAY, "must");
                else
                    occurrenceNode = new JsonQueryNode(JsonQueryNode.ARRAY, occurrence);
                currentNode.add(occurrenceNode);
                currentNode = occurrenceNode;

                //create node for predicate
                containerNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");
            }
            else
            {
                //create node for predicate or next boolean
                containerNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");

                //create a nested boolean node, if necessary
                if (!StringUtils.isEmpty(occurrence) && !currentNode.getName().equals(occurrence))
                {
                    // Inside an array, a predicate whose occurrence differs from the array's name
                    // is wrapped in its own bool, so a = 1 AND b <> 2 puts
                    // {"bool":{"must_not":[b]}} into the must array; with no occurrence the
                    // predicate goes straight into the current array.
                    currentNode.add(containerNode);
                    JsonQueryNode boolNode = new JsonQueryNode(JsonQueryNode.OBJECT, "bool");
                    containerNode.add(boolNode);
                    JsonQueryNode occurrenceNode = new JsonQueryNode(JsonQueryNode.ARRAY, occurrence);
                    boolNode.add(occurrenceNode);
                    currentNode = occurrenceNode;

                    //create node for predicate
                    containerNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                }
            }

            //create predicate(s)
            if (valueExpression instanceof ArrayExpression)
            {
                // IN lists: every element is turned into text first, with date and time values
                // converted to the column's server format.
                ArrayList<String> values = new ArrayList<String>();
                ArrayExpression arrayExpression = (ArrayExpression)valueExpression;
                for (int i = 0; i < arrayExpression.getElements().length; i++)
                {
                    ColumnValue elementValue;
                    try
                    {
                        elementValue = arrayExpression.getElements()[i].getValue();
                    }
                    catch (Exception e)
                    {
                        throw new ConnectorException("ElasticsearchAttributeBuilder", ProviderException.describe(e));
                    }
                    if ((dataType != Types.TIMESTAMP) && (dataType != Types.DATE) && (dataType != Types.TIME))
                        values.add(elementValue.getString(""));
                    else
                        values.add(formatDate(elementValue.getString(""), serverFormat));
                }

                // _id IN (...) gives one ids clause listing all values, e.g.
                // {"ids":{"values":["a","b"]}} for a text _id.
                if (clauseType.equals("ids"))
                {
                    JsonQueryNode idsNode = new JsonQueryNode(JsonQueryNode.OBJECT, clauseType);
                    containerNode.add(idsNode);
                    JsonQueryNode valuesNode = new JsonQueryNode(JsonQueryNode.ARRAY, "values");
                    idsNode.add(valuesNode);
                    for (String value : values)
                        valuesNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "", value, mapFieldType(dataType)));
                    currentNode.add(containerNode);
                }
                else
                {
                    // Other IN lists add one predicate per value to the current array, so under
                    // should any value matches: a IN ('x','y') gives two query_string clauses on
                    // a. Each value passes through adjustStringQuery on its own, so one value can
                    // become match_phrase while another stays query_string.
                    String queryField = clauseType;
                    boolean containerUsed = false;
                    for (String value : values)
                    {
                        //adjust the query field
                        String queryValue = value;
                        if (!functionCall && clauseType.equals("query_string"))
                        {
                            //escape a query string, if necessary
                            String[] predicate = adjustStringQuery(clauseType, value, dataType, analyzedField);
                            queryField = predicate[0];
                            queryValue = predicate[1];
                        }

                        //add the predicate
                        if (!containerNode.getName().equals("should") && !containerNode.getName().equals("must_not"))
                        {
                            JsonQueryNode predicateNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                            addPredicate(predicateNode, queryField, comparison.getOperator(), fieldName, queryValue, dataType, elements);
                            currentNode.add(predicateNode);
                            continue;
                        }
                        JsonQueryNode predicateNode = new JsonQueryNode(JsonQueryNode.OBJECT, "");
                        addPredicate(predicateNode, queryField, comparison.getOperator(), fieldName, queryValue, dataType, elements);
                        containerNode.add(predicateNode);
                        containerUsed = true;
                    }
                    if (containerUsed)
                        currentNode.add(containerNode);
                }
            }
            else
            {
                try
                {
                    // Date and time values are converted to the server format, except for exists
                    // clauses, whose value is the NULL literal.
                    fieldValue = valueExpression.getValue().getString("");
                    if (((dataType == Types.TIMESTAMP) || (dataType == Types.DATE) || (dataType == Types.TIME)) && !clauseType.equals("exists"))
                        fieldValue = formatDate(fieldValue, serverFormat);

                    //a LIKE without wildcard characters is a plain query string
                    if (clauseType.equals("wildcard") && (comparison.getOperator() != ComparisonOperator.CONTAINS) && (fieldValue.indexOf(37) < 0) && (fieldValue.indexOf(95) < 0))
                        clauseType = "query_string";
                    // Escaping comes before the wildcard translation so the * and ? put in for %
                    // and _ stay unescaped: on an analyzed field with no keyword sub-field, LIKE
                    // 'New Yo%' becomes the query string New\ Yo*, and CONTAINS 'abc' becomes
                    // *abc*.
                    if (clauseType.equals("wildcard"))
                    {
                        //analyzed fields are searched with an escaped query string instead
                        if (analyzedField)
                        {
                            clauseType = "query_string";
                            fieldValue = escapeQueryString(fieldValue);
                        }
                        if (comparison.getOperator() == ComparisonOperator.CONTAINS)
                            fieldValue = "*" + fieldValue + "*";
                        else
                        {
                            //translate from SQL wildcard characters to ES wildcard characters
                            fieldValue = StringUtils.replace(StringUtils.replace(fieldValue, "%", "*"), "_", "?");
                        }
                    } //if (clauseType.equals("wildcard"))
                    else if (!functionCall && clauseType.equals("query_string"))
                    {
                        //escape a query string, if necessary
                        String[] predicate = adjustStringQuery(clauseType, fieldValue, dataType, analyzedField);
                        clauseType = predicate[0];
                        fieldValue = predicate[1];
                    }
                    // The single predicate fills the container created above, which is then added
                    // to the current array.
                    addPredicate(containerNode, clauseType, comparison.getOperator(), fieldName, fieldValue, dataType, elements);
                    currentNode.add(containerNode);
                }
                catch (Exception e)
                {
                    throw new ConnectorException("ElasticsearchAttributeBuilder", ProviderException.describe(e));
                }
            }
        } //if (expression instanceof ComparisonExpression)

        //configure the response
        StringBuilder builder = new StringBuilder();
        // Only the outermost call holds topNode, so JSON is written once for the whole tree.
        if (topNode != null)
        {
            topNode.write("", builder, false);
            return builder.toString();
        }
        else
            return null;
    }

   /**
	* Builds a geo filter clause.
	* @param functionName the name of the filter method
	* @param function the function call to process
	* @param metadata the index metadata
	* @throws ConnectorException when an error occurs
	*/
    private JsonQueryNode buildGeoFilter(String functionName, FunctionCall function, IndexMetadata metadata) throws ConnectorException
    {
        //set the 'filter' property
        JsonQueryNode node = new JsonQueryNode(JsonQueryNode.OBJECT, "filter");
        // GEO_DISTANCE(column, point, distance): GEO_DISTANCE(location, '40,-70', '5km') gives a
        // filter holding geo_distance with "location":"40,-70" and "distance":"5km" when location
        // is its own source field.
        if (functionName.equals("geo_distance"))
        {
            //configure the specific geo function
            if (function.getArguments().size() != 3)
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The GEO_DISTANCE function must be in the form: GEO_DISTANCE(column, point_lat_lon, distance).");
            JsonQueryNode geoNode = new JsonQueryNode(JsonQueryNode.OBJECT, "geo_distance");
            ColumnExpression column = null;
            if (function.getArguments().get(0) instanceof ColumnIdentifier)
                column = (ColumnExpression)function.getArguments().get(0);
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
            if (function.getArguments().get(1) instanceof LiteralValue)
            {
                //create the filter
                String point = ((LiteralValue)function.getArguments().get(1)).getValue().getString("");
                // The point is written raw when it starts with [ or {, so '[-70, 40]' becomes a
                // JSON array, and as a quoted string otherwise; the key is the column's source
                // field, or else its name.
                geoNode.add(new JsonQueryNode(JsonQueryNode.VALUE, StringUtils.defaultIfEmpty(metadata.getProperty(column.getName(), "other:sourcefield"), column.getName()), point, (point.startsWith("[") || point.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
            }
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'point_lat_lon' parameter of the " + function.getName() + " is not a valid value.");
            if (function.getArguments().get(2) instanceof LiteralValue)
                geoNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "distance", ((LiteralValue)function.getArguments().get(2)).getValue().getString("1mi"), JsonQueryNode.STRING));
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'distance' parameter of the " + function.getName() + " is not a valid value.");

            //build the filter
            node.add(geoNode);
        } //if (functionName.equals("geo_distance"))
        else if (functionName.equals("geo_distance_range"))
        {
            //configure the specific geo function
            if (function.getArguments().size() != 4)
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The GEO_DISTANCE_RANGE function must be in the form: GEO_DISTANCE_RANGE(column, point_lat_lon, from_distance, to_distance).");
            // GEO_DISTANCE_RANGE(column, point, from, to) writes from and to distances, such as
            // '1km' and '5km', in place of a single distance.
            JsonQueryNode geoNode = new JsonQueryNode(JsonQueryNode.OBJECT, "geo_distance_range");
            ColumnExpression column = null;
            if (function.getArguments().get(0) instanceof ColumnIdentifier)
                column = (ColumnExpression)function.getArguments().get(0);
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
            if (function.getArguments().get(1) instanceof LiteralValue)
            {
                //create the filter
                String point = ((LiteralValue)function.getArguments().get(1)).getValue().getString("");
                geoNode.add(new JsonQueryNode(JsonQueryNode.VALUE, StringUtils.defaultIfEmpty(metadata.getProperty(column.getName(), "other:sourcefield"), column.getName()), point, (point.startsWith("[") || point.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
            }
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'point_lat_lon' parameter of the " + function.getName() + " is not a valid value.");
            if (function.getArguments().get(2) instanceof LiteralValue)
                geoNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "from", ((LiteralValue)function.getArguments().get(2)).getValue().getString("1mi"), JsonQueryNode.STRING));
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'from_distance' parameter of the " + function.getName() + " is not a valid value.");
            if (function.getArguments().get(3) instanceof LiteralValue)
                geoNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "to", ((LiteralValue)function.getArguments().get(3)).getValue().getString("2mi"), JsonQueryNode.STRING));
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'from_distance' parameter of the " + function.getName() + " is not a valid value.");

            //build the filter
            node.add(geoNode);
        } //if (functionName.equals("geo_distance_range"))
        else if (functionName.equals("geo_bounding_box"))
        {
            //configure the specific geo function
            if ((function.getArguments().size() != 3) && (function.getArguments().size() != 5))
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The GEO_BOUNDING_BOX function must be in one of the forms: GEO_BOUNDING_BOX(column, top_left, bottom_right) or GEO_BOUNDING_BOX(column, top, left, bottom, right).");
            ColumnExpression column = null;
            if (function.getArguments().get(0) instanceof ColumnIdentifier)
                column = (ColumnExpression)function.getArguments().get(0);
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
            // The bounding box is keyed by the field: three arguments give top_left and
            // bottom_right points, each raw or quoted like GEO_DISTANCE's point, and five give
            // numeric top, left, bottom and right edges.
            JsonQueryNode geoNode = new JsonQueryNode(JsonQueryNode.OBJECT, "geo_bounding_box");
            JsonQueryNode fieldNode = new JsonQueryNode(JsonQueryNode.OBJECT, StringUtils.defaultIfEmpty(metadata.getProperty(column.getName(), "other:sourcefield"), column.getName()));
            if (function.getArguments().size() == 3)
            {
                if (function.getArguments().get(1) instanceof LiteralValue)
                {
                    //create the filter
                    String point = ((LiteralValue)function.getArguments().get(1)).getValue().getString("");
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "top_left", point, (point.startsWith("[") || point.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
                }
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'top_left' parameter of the " + function.getName() + " is not a valid value.");
                if (function.getArguments().get(2) instanceof LiteralValue)
                {
                    //create the filter
                    String point = ((LiteralValue)function.getArguments().get(2)).getValue().getString("");
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "bottom_right", point, (point.startsWith("[") || point.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
                }
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'top_left' parameter of the " + function.getName() + " is not a valid value.");
            }
            else if (function.getArguments().size() == 5)
            {
                // Edges are written as JSON numbers, as in GEO_BOUNDING_BOX(location, 40.7, -74.1,
                // 40.0, -73.0).
                if (function.getArguments().get(1) instanceof LiteralValue)
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "top", ((LiteralValue)function.getArguments().get(1)).getValue().getString(""), JsonQueryNode.NUMBER));
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'top' parameter of the " + function.getName() + " is not a valid value.");
                if (function.getArguments().get(2) instanceof LiteralValue)
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "left", ((LiteralValue)function.getArguments().get(2)).getValue().getString(""), JsonQueryNode.NUMBER));
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'left' parameter of the " + function.getName() + " is not a valid value.");
                if (function.getArguments().get(3) instanceof LiteralValue)
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "bottom", ((LiteralValue)function.getArguments().get(3)).getValue().getString(""), JsonQueryNode.NUMBER));
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'bottom' parameter of the " + function.getName() + " is not a valid value.");
                if (function.getArguments().get(4) instanceof LiteralValue)
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "right", ((LiteralValue)function.getArguments().get(4)).getValue().getString(""), JsonQueryNode.NUMBER));
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'right' parameter of the " + function.getName() + " is not a valid value.");
            }
            geoNode.add(fieldNode);

            //build the filter
            node.add(geoNode);
        } //if (functionName.equals("geo_bounding_box"))
        else if (functionName.equals("geo_shape"))
        {
            //configure the specific geo function
            if ((function.getArguments().size() != 3) && (function.getArguments().size() != 4))
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The GEO_SHAPE function must be in the form: GEO_SHAPE(column, shape_type, coordinates [, relation]).");
            ColumnExpression column = null;
            if (function.getArguments().get(0) instanceof ColumnIdentifier)
                column = (ColumnExpression)function.getArguments().get(0);
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
            // GEO_SHAPE(column, shape_type, coordinates [, relation]) builds geo_shape, then the
            // field, then shape holding type and coordinates; relation sits beside shape, not
            // inside it.
            JsonQueryNode geoNode = new JsonQueryNode(JsonQueryNode.OBJECT, "geo_shape");
            JsonQueryNode fieldNode = new JsonQueryNode(JsonQueryNode.OBJECT, StringUtils.defaultIfEmpty(metadata.getProperty(column.getName(), "other:sourcefield"), column.getName()));
            JsonQueryNode filterNode = new JsonQueryNode(JsonQueryNode.OBJECT, "shape");
            if (function.getArguments().get(1) instanceof LiteralValue)
            {
                //create the filter
                String shape = ((LiteralValue)function.getArguments().get(1)).getValue().getString("point");
                filterNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "type", shape, JsonQueryNode.STRING));
            }
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'shape_type' parameter of the " + function.getName() + " is not a valid value.");
            if (function.getArguments().get(2) instanceof LiteralValue)
            {
                //create the filter
                String points = ((LiteralValue)function.getArguments().get(2)).getValue().getString("");
                // Coordinates such as '[[-70,40],[-71,41]]' are written raw, so they have to be
                // valid JSON already.
                filterNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "coordinates", points, (points.startsWith("[") || points.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
            }
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'coordinates' parameter of the " + function.getName() + " is not a valid value.");
            fieldNode.add(filterNode);
            if (function.getArguments().size() == 4)
            {
                //add relation
                if (function.getArguments().get(3) instanceof LiteralValue)
                {
                    //create the filter
                    fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "relation", ((LiteralValue)function.getArguments().get(3)).getValue().getString(""), JsonQueryNode.STRING));
                }
                else
                    throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'relation' parameter of the " + function.getName() + " is not a valid value.");
            }
            geoNode.add(fieldNode);

            //build the filter
            node.add(geoNode);
        } //if (functionName.equals("geo_shape"))
        else if (functionName.equals("geo_polygon"))
        {
            //configure the specific geo function
            if (function.getArguments().size() != 2)
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The GEO_POLYGON function must be in the form: GEO_POLYGON(column, points).");
            ColumnExpression column = null;
            if (function.getArguments().get(0) instanceof ColumnIdentifier)
                column = (ColumnExpression)function.getArguments().get(0);
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", function.getName() + " syntax is invalid.  The parameter must be a valid column.");
            // GEO_POLYGON(column, points) writes the points under the field, raw when given as a
            // JSON array or object.
            JsonQueryNode geoNode = new JsonQueryNode(JsonQueryNode.OBJECT, "geo_polygon");
            JsonQueryNode fieldNode = new JsonQueryNode(JsonQueryNode.OBJECT, StringUtils.defaultIfEmpty(metadata.getProperty(column.getName(), "other:sourcefield"), column.getName()));
            if (function.getArguments().get(1) instanceof LiteralValue)
            {
                //create the filter
                String points = ((LiteralValue)function.getArguments().get(1)).getValue().getString("");
                fieldNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "points", points, (points.startsWith("[") || points.startsWith("{")) ? JsonQueryNode.RAW : JsonQueryNode.STRING));
            }
            else
                throw new ConnectorException("ElasticsearchAttributeBuilder", "The 'points' parameter of the " + function.getName() + " is not a valid value.");
            geoNode.add(fieldNode);

            //build the filter
            node.add(geoNode);
        } //if (functionName.equals("geo_polygon"))
        else
            throw new ConnectorException("ElasticsearchAttributeBuilder", "The " + function.getName() + " is not a valid function.");

        return node;
    }

   /**
	* Returns the name of the sub-field of a column that has the given field type, or an empty string.
	*/
    private String findFieldName(IndexMetadata metadata, String columnName, String fieldType) throws ConnectorException
    {
        // Resolves the column index by name and defers to findFieldNameByType.
        return findFieldNameByType(metadata, metadata.getColumnIndex(columnName), fieldType);
    }

   /**
	* Returns the name of the sub-field of a column that has the given field type, or an empty string.
	*/
    private String findFieldNameByType(IndexMetadata metadata, int columnIndex, String fieldType) throws ConnectorException
    {
        // other:fieldtypes and other:fieldnames are parallel semicolon lists: with types
        // text;keyword and names english;raw, keyword sits at position 1 and gives raw. The first
        // matching type wins; no types property or no match gives an empty string.
        if (!StringUtils.isEmpty(metadata.getProperty(columnIndex, "other:fieldtypes")))
        {
            String[] fieldTypes = StringUtils.split(metadata.getProperty(columnIndex, "other:fieldtypes"), false, ";");
            for (int i = 0; i < fieldTypes.length; i++)
                if (fieldTypes[i].equals(fieldType))
                    return StringUtils.split(metadata.getProperty(columnIndex, "other:fieldnames"), false, ";")[i];
        }
        return "";
    }

   /**
	* Returns the column name of the leftmost comparison in an expression.
	*/
    private String getFieldNameOf(Expression expression) throws ConnectorException
    {
        //get the expression
        while (expression instanceof BinaryLogicalExpression)
            expression = ((BinaryLogicalExpression)expression).getLeft();
        // Only the leftmost branch is followed and a single NOT is removed, so (NOT _score >= 1)
        // AND a = 2 gives _score; any other shape gives an empty string.
        if (expression instanceof NotExpression)
            expression = ((NotExpression)expression).getExpression();

        //get the field name
        String fieldName = "";
        if (expression instanceof ComparisonExpression)
        {
            // The column side is found as in buildQuery, left side first.
            if ((((ComparisonExpression)expression).getLeft() instanceof ColumnExpression))
                fieldName = ((ComparisonExpression)expression).getLeftColumnName();
            else if ((((ComparisonExpression)expression).getRight() instanceof ColumnExpression))
                fieldName = ((ComparisonExpression)expression).getRightColumnName();
        } 
        return fieldName;
    }

   /**
	* Returns the value compared with a column in the WHERE clause of an UPDATE or DELETE statement.
	* @param expression the WHERE clause expression
	* @throws ConnectorException when an error occurs
	*/
    public String extractUpdateValue(Expression expression) throws ConnectorException
    {
        //process predicates
        if (expression instanceof ComparisonExpression)
        {
            //get the column
            ComparisonExpression compareExpression = (ComparisonExpression)expression;
            Expression valueExpression = null;

            //get function
            FunctionCall function = null;
            // Function calls on either side are rejected before the column is looked for.
            if ((compareExpression.getLeft() instanceof FunctionCall))
            {
                function = (FunctionCall)compareExpression.getLeft();
                valueExpression = compareExpression.getRight();
            }
            else if ((compareExpression.getRight() instanceof FunctionCall))
            {
                function = (FunctionCall)compareExpression.getRight();
                valueExpression = compareExpression.getLeft();
            }
            if (function != null)
                throw new ConnectorException("ElasticsearchAttributeBuilder", "Formulas cannot be used in the WHERE clause of UPDATE or DELETE statements.");

            //get field value
            ColumnExpression column = null;
            // The operator is ignored: id = 'abc' and 'abc' = id both give abc. The result is null
            // when neither side is a column, and an empty string for anything that isn't a single
            // comparison, such as an AND.
            if ((compareExpression.getLeft() instanceof ColumnExpression))
            {
                column = (ColumnExpression)compareExpression.getLeft();
                valueExpression = compareExpression.getRight();
            }
            else if ((compareExpression.getRight() instanceof ColumnExpression))
            {
                column = (ColumnExpression)compareExpression.getRight();
                valueExpression = compareExpression.getLeft();
            }
            else
                return null;
            String value = "";
            try
            {
                // Errors reading the value are rethrown as ConnectorException with
                // ProviderException's description.
                value = valueExpression.getValue().getString("");
            }
            catch (Exception e)
            {
                throw new ConnectorException("ElasticsearchAttributeBuilder", ProviderException.describe(e));
            }
            return value;
        } //if (expression instanceof ComparisonExpression)

        //return an empty string
        return "";
    }

   /**
	* Escapes the reserved characters of a query string.
	*/
    private String escapeQueryString(String value) throws ConnectorException
    {
        // Backslashes are doubled first; escaping them later would double the backslashes added
        // for the other characters.
        if (value.indexOf('\\') >= 0)
            value = StringUtils.replace(value, "\\", "\\\\");
        // Each remaining reserved character gets one backslash, so (1+1) becomes \(1\+1\).
        if (value.indexOf('+') >= 0)
            value = StringUtils.replace(value, "+", "\\+");
        if (value.indexOf('-') >= 0)
            value = StringUtils.replace(value, "-", "\\-");
        if (value.indexOf('=') >= 0)
            value = StringUtils.replace(value, "=", "\\=");
        // && and || are escaped only as pairs, so a single & or | stays as it is.
        if (value.indexOf("&&") >= 0)
            value = StringUtils.replace(value, "&&", "\\&&");
        if (value.indexOf("||") >= 0)
            value = StringUtils.replace(value, "||", "\\||");
        if (value.indexOf('>') >= 0)
            value = StringUtils.replace(value, ">", "\\>");
        if (value.indexOf('<') >= 0)
            value = StringUtils.replace(value, "<", "\\<");
        if (value.indexOf('!') >= 0)
            value = StringUtils.replace(value, "!", "\\!");
        if (value.indexOf('(') >= 0)
            value = StringUtils.replace(value, "(", "\\(");
        if (value.indexOf(')') >= 0)
            value = StringUtils.replace(value, ")", "\\)");
        if (value.indexOf('{') >= 0)
            value = StringUtils.replace(value, "{", "\\{");
        if (value.indexOf('}') >= 0)
            value = StringUtils.replace(value, "}", "\\}");
        if (value.indexOf('[') >= 0)
            value = StringUtils.replace(value, "[", "\\[");
        if (value.indexOf(']') >= 0)
            value = StringUtils.replace(value, "]", "\\]");
        if (value.indexOf('^') >= 0)
            value = StringUtils.replace(value, "^", "\\^");
        if (value.indexOf('"') >= 0)
            value = StringUtils.replace(value, "\"", "\\\"");
        if (value.indexOf('~') >= 0)
            value = StringUtils.replace(value, "~", "\\~");
        if (value.indexOf('*') >= 0)
            value = StringUtils.replace(value, "*", "\\*");
        if (value.indexOf('?') >= 0)
            value = StringUtils.replace(value, "?", "\\?");
        if (value.indexOf(':') >= 0)
            value = StringUtils.replace(value, ":", "\\:");
        if (value.indexOf('/') >= 0)
            value = StringUtils.replace(value, "/", "\\/");
        // Spaces are escaped too, so a multi-word value stays one term: a b! becomes a\ b\!.
        if (value.indexOf(' ') >= 0)
            value = StringUtils.replace(value, " ", "\\ ");

        return value;
    }

   /**
	* Adjusts the clause type and value of a query string predicate.
	* @return the clause type and the value
	*/
    private String[] adjustStringQuery(String clauseType, String fieldValue, int columnType, boolean analyzedField) throws ConnectorException
    {
        // Only VARCHAR values are quoted or re-typed; other types are only escaped, so 42 stays 42
        // and 2+2 becomes 2\+2.
        if (columnType == Types.VARCHAR)
        {
            // A space after the first character makes the value a phrase: match_phrase on analyzed
            // fields and wildcard on the exact value otherwise, both without escaping. A leading
            // space at position 0 doesn't count.
            if (fieldValue.indexOf(' ') > 0)
            {
                if (analyzedField)
                    clauseType = "match_phrase";
                else
                    clauseType = "wildcard";
            }
            else
            {
                // Only query_string values are escaped; buildQuery always passes query_string
                // here.
                if (clauseType.equals("query_string"))
                    fieldValue = escapeQueryString(fieldValue);
                // An empty value is always quoted, which also keeps the substring calls below from
                // running on an empty string. On a non-analyzed field, paris becomes "PARIS" OR
                // "paris" OR "Paris".
                if (analyzedField || fieldValue.length() == 0)
                {
                    //wrap the value in quotes
                    fieldValue = ("\"" + fieldValue + "\"");
                }
                else
                {
                    //search for the uppercase, lowercase and capitalized variations of the value
                    fieldValue = ("\"" + fieldValue.toUpperCase() + "\" OR \"" + fieldValue.toLowerCase() + "\" OR \"" + fieldValue.substring(0, 1).toUpperCase() + fieldValue.substring(1).toLowerCase() + "\"");
                }
            }
        }
        else
        {
            if (clauseType.equals("query_string"))
                fieldValue = escapeQueryString(fieldValue);
        }

        // Returns the clause type, changed or not, first and the value second.
        return new String[] {clauseType, fieldValue};
    }

   /**
	* Adds a predicate of the given clause type to a node.
	*/
    private void addPredicate(JsonQueryNode node, String clauseType, ComparisonOperator operator, String fieldName, String fieldValue, int dataType, ArrayList<JsonQueryNode> elements) throws ConnectorException
    {
        //build clause instance
        JsonQueryNode predicateNode = new JsonQueryNode(JsonQueryNode.OBJECT, clauseType);
        node.add(predicateNode);

        if (clauseType.equals("range"))
        {
            JsonQueryNode fieldObject = new JsonQueryNode(JsonQueryNode.OBJECT, fieldName);
            // age >= 21 on an INTEGER column gives {"range":{"age":{"gte":21}}}, with the value
            // typed by mapFieldType.
            if (operator == ComparisonOperator.BIGGER)
                fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "gt", fieldValue, mapFieldType(dataType)));
            else if (operator == ComparisonOperator.BIGGER_EQUAL)
                fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "gte", fieldValue, mapFieldType(dataType)));
            else if (operator == ComparisonOperator.SMALLER)
                fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "lt", fieldValue, mapFieldType(dataType)));
            else if (operator == ComparisonOperator.SMALLER_EQUAL)
                fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "lte", fieldValue, mapFieldType(dataType)));
            predicateNode.add(fieldObject);
        } //if (clauseType.equals("range"))
        else if (clauseType.equals("exists"))
        {
            //field instance
            predicateNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "field", fieldName, JsonQueryNode.STRING));
        }
        else if (clauseType.equals("common"))
        {
            //field name instance
            JsonQueryNode fieldObject = new JsonQueryNode(JsonQueryNode.OBJECT, fieldName);
            // COMMON writes the text under query and then any extra settings such as
            // cutoff_frequency, giving {"common":{"body":{"query":"the
            // fox","cutoff_frequency":0.001}}}.
            predicateNode.add(fieldObject);
            fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "query", fieldValue, JsonQueryNode.STRING));

            //internal instance
            for (JsonQueryNode element : elements)
                fieldObject.add(element);
        }
        else if (clauseType.equals("ids"))
        {
            // A single id goes into a one-element values array, always written as a string.
            JsonQueryNode fieldObject = new JsonQueryNode(JsonQueryNode.ARRAY, "values");
            fieldObject.add(new JsonQueryNode(JsonQueryNode.VALUE, "", fieldValue, JsonQueryNode.STRING));
            predicateNode.add(fieldObject);
        }
        else if (clauseType.equals("query_string"))
        {
            // query_string searches the field named by default_field with the prepared query text,
            // e.g. {"query_string":{"default_field":"age","query":"42"}}.
            predicateNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "default_field", fieldName, JsonQueryNode.STRING));
            predicateNode.add(new JsonQueryNode(JsonQueryNode.VALUE, "query", fieldValue, JsonQueryNode.STRING));
        }
        else if (!clauseType.equals("match_all"))
            predicateNode.add(new JsonQueryNode(JsonQueryNode.VALUE, fieldName, fieldValue, mapFieldType(dataType)));
    }

   /**
	* Formats a date value using the first of the server's date formats.
	* @param value the value to format
	* @param format the target format
	* @throws ConnectorException when an error occurs
	*/
    public static String formatDate(String value, String format) throws ConnectorException
    {
        // An empty value gives null rather than text.
        if (StringUtils.isEmpty(value))
            return null;
        // A null format is treated as empty.
        if (format == null)
            format = "";

        //get value
        DateTimeValue dateTime = DateTimeValue.parse(value);

        //convert all formats to lowercase for ES
        String[] formats = StringUtils.split(format.toLowerCase(), "||");
        // Named formats are matched in lower case against the table, which is built on first use.
        initDateFormats();
        // Every branch returns, so for strict_date_optional_time||epoch_millis the table pattern
        // yyyy-MM-dd'T'HH:mm:ss.SSSZ is applied. For yyyy/MM/dd||epoch_millis the lowercase
        // yyyy/mm/dd names no known format, so the last branch formats with the original-case
        // yyyy/MM/dd at the same position. Week formats are assembled by hand, e.g. week_date as
        // year, -W, the two-digit week, - and the day: 2024-W05-3.
        for (int i = 0; i < formats.length; i++)
        {
            //only the first format is used
            if (dateFormats.containsKey(formats[i]))
                return dateTime.format(dateFormats.get(formats[i]), true);
            else if (formats[i].equals("epoch_millis"))
                return StringUtils.toStr(dateTime.getEpochMillis());
            else if (formats[i].equals("epoch_second"))
                return StringUtils.toStr(dateTime.getEpochSeconds());
            else if (formats[i].equals("basic_week_date") || formats[i].equals("strict_basic_week_date"))
                return StringUtils.toStr(dateTime.getYear()) + "W" + padNumber(dateTime.getWeek(), 2) + StringUtils.toStr(dateTime.getDay());
            else if (formats[i].equals("basic_week_date_time") || formats[i].equals("strict_basic_week_date_time"))
                return StringUtils.toStr(dateTime.getYear()) + "W" + padNumber(dateTime.getWeek(), 2) + StringUtils.toStr(dateTime.getDay()) + dateTime.format("'T'HHmmss.SSSZ", true);
            else if (formats[i].equals("basic_week_date_time_no_millis") || formats[i].equals("strict_basic_week_date_time_no_millis"))
                return StringUtils.toStr(dateTime.getYear()) + "W" + padNumber(dateTime.getWeek(), 2) + StringUtils.toStr(dateTime.getDay()) + dateTime.format("'T'HHmmssZ", true);
            else if (formats[i].equals("week_date") || formats[i].equals("strict_week_date"))
                return StringUtils.toStr(dateTime.getYear()) + "-W" + padNumber(dateTime.getWeek(), 2) + "-" + StringUtils.toStr(dateTime.getDay());
            else if (formats[i].equals("week_date_time") || formats[i].equals("strict_week_date_time"))
                return StringUtils.toStr(dateTime.getYear()) + "-W" + padNumber(dateTime.getWeek(), 2) + "-" + StringUtils.toStr(dateTime.getDay()) + dateTime.format("'T'HH:mm:ss.SSSZZ");
            else if (formats[i].equals("week_date_time_no_millis") || formats[i].equals("strict_week_date_time_no_millis"))
                return StringUtils.toStr(dateTime.getYear()) + "-W" + padNumber(dateTime.getWeek(), 2) + "-" + StringUtils.toStr(dateTime.getDay()) + dateTime.format("'T'HH:mm:ssZZ", true);
            else if (formats[i].equals("weekyear") || formats[i].equals("strict_weekyear"))
                return StringUtils.toStr(dateTime.getYear());
            else if (formats[i].equals("weekyear_week") || formats[i].equals("strict_weekyear_week"))
                return StringUtils.toStr(dateTime.getYear()) + "-W" + padNumber(dateTime.getWeek(), 2);
            else if (formats[i].equals("weekyear_week_day") || formats[i].equals("strict_weekyear_week_day"))
                return StringUtils.toStr(dateTime.getYear()) + "-W" + padNumber(dateTime.getWeek(), 2) + "-" + StringUtils.toStr(dateTime.getDay());
            else
                return dateTime.format(StringUtils.split(format, "||")[i], true); //a custom pattern keeps its case: MM is the month, mm the minute
        }

        //no format: return the epoch milliseconds
        return StringUtils.toStr(dateTime.getEpochMillis());
    }

   /**
	* Parses a date value returned by the server, using the first of the server's date formats that reads it.
	* @param value the value to parse
	* @param formatString the server's date formats
	* @throws ConnectorException when an error occurs
	*/
    public static String parseDate(String value, String formatString) throws ConnectorException
    {
        //get formats to use for parsing
        if (value == null)
            return null;
        else if (value.length() == 0)
            return "";
        // A null format string is treated as empty; null and empty values were already returned as
        // they are.
        if (formatString == null)
            formatString = "";
        // dateTime stays null until a format reads the value, and the loop returns as soon as it
        // is set, writing the value back with formatDate in that same single format.
        DateTimeValue dateTime = null;

        //convert all formats to lowercase for ES
        String[] formats = StringUtils.split(formatString.toLowerCase(), "||");
        // Only named formats are tried; a custom pattern such as yyyy/MM/dd matches no branch, so
        // such values reach DateTimeValue.parse after the loop.
        initDateFormats();

        //parse the date
        for (int i = 0; i < formats.length; i++)
        {
            // Any exception while reading one format is swallowed, so the next format gets its
            // turn.
            try
            {
                if (dateFormats.containsKey(formats[i]))
                    dateTime = DateTimeValue.valueOf(value, dateFormats.get(formats[i]));
                else if (formats[i].equals("epoch_millis"))
                {
                    // Values read as 0 or below are not accepted, leaving dateTime null for the
                    // next format.
                    long num = StringUtils.toLong(value, 0L);
                    if (num > 0)
                        dateTime = DateTimeValue.fromEpochMillis(num, false);
                }
                else if (formats[i].equals("epoch_second"))
                {
                    long num = StringUtils.toLong(value, 0L);
                    if (num > 0)
                        dateTime = DateTimeValue.fromEpochSeconds(num, false);
                }
                else if (formats[i].startsWith("basic_week_date") || formats[i].startsWith("strict_basic_week_date"))
                {
                    // Week dates are read from fixed character positions and rebuilt as January 1
                    // plus weeks times 7 plus days: week 3, day 2 gives January 1 plus 23 days,
                    // January 24.
                    int year = StringUtils.toInt(value.substring(0, 4), 0);
                    int weeks = StringUtils.toInt(value.substring(7, 9), 0);
                    int days = StringUtils.toInt(value.substring(9, 10), 0);
                    dateTime = new DateTimeValue(year, 1, 1, 0, 0, 0, 0);
                    dateTime.addDays((weeks * 7) + days);
                    // The time forms read hours, minutes and seconds from fixed positions too,
                    // then the millis and zone after them unless the format is a no_millis one,
                    // and rebuild the value with an explicit pattern.
                    if (formats[i].startsWith("basic_week_date_time") || formats[i].startsWith("strict_basic_week_date_time"))
                    {
                        //build a date string
                        String yearString = padNumber(year, 4);
                        String monthString = padNumber(dateTime.getMonth(), 2);
                        String dayString = padNumber(dateTime.getDayOfMonth(), 2);
                        String hoursString = padNumber(StringUtils.toInt(value.substring(13, 15), 0), 2);
                        String minutesString = padNumber(StringUtils.toInt(value.substring(15, 17), 0), 2);
                        String secondsString = padNumber(StringUtils.toInt(value.substring(17, 19), 0), 2);
                        String millisString = "000";
                        String zString = "";
                        if (!(formats[i].equals("basic_week_date_time_no_millis") || formats[i].equals("strict_basic_week_date_time_no_millis")))
                        {
                            millisString = padNumber(StringUtils.toInt(value.substring(20, 23), 0), 3);
                            zString = value.substring(23);
                        }
                        else
                            zString = value.substring(19);

                        //create the date
                        dateTime = DateTimeValue.valueOf(yearString + "-" + monthString + "-" + dayString + "'T'" + hoursString + minutesString + secondsString + "." + millisString + zString, "yyyy-MM-dd'T'HHmmss.SSSZ");
                    }
                }
                else if (formats[i].startsWith("week_date") || formats[i].startsWith("strict_week_date"))
                {
                    // The dashed week_date forms do the same, with the positions shifted for the
                    // separators.
                    int year = StringUtils.toInt(value.substring(0, 4), 0);
                    int weeks = StringUtils.toInt(value.substring(8, 10), 0);
                    int days = StringUtils.toInt(value.substring(11, 12), 0);
                    dateTime = new DateTimeValue(year, 1, 1, 0, 0, 0, 0);
                    dateTime.addDays((weeks * 7) + days);
                    if (formats[i].startsWith("week_date_time") || formats[i].startsWith("strict_week_date_time"))
                    {
                        //build a date string
                        String yearString = padNumber(year, 4);
                        String monthString = padNumber(dateTime.getMonth(), 2);
                        String dayString = padNumber(dateTime.getDayOfMonth(), 2);
                        String hoursString = padNumber(StringUtils.toInt(value.substring(15, 17), 0), 2);
                        String minutesString = padNumber(StringUtils.toInt(value.substring(18, 20), 0), 2);
                        String secondsString = padNumber(StringUtils.toInt(value.substring(21, 23), 0), 2);
                        String millisString = "000";
                        String zString = "";
                        if (!(formats[i].equals("week_date_time_no_millis") || formats[i].equals("strict_week_date_time_no_millis")))
                        {
                            millisString = padNumber(StringUtils.toInt(value.substring(24, 27), 0), 3);
                            zString = value.substring(27);
                        }
                        else
                            zString = value.substring(23);

                        //create the date
                        dateTime = DateTimeValue.valueOf(yearString + "-" + monthString + "-" + dayString + "'T'" + hoursString + minutesString + secondsString + "." + millisString + zString, "yyyy-MM-dd'T'HHmmss.SSSZZ");
                    }
                }
                else if (formats[i].startsWith("weekyear") || formats[i].startsWith("strict_weekyear"))
                {
                    // Weekyear forms start from January 1 of the year and add the weeks, and for
                    // the _day forms the days as well.
                    int year = StringUtils.toInt(value.substring(0, 4), 0);
                    dateTime = new DateTimeValue(year, 1, 1, 0, 0, 0, 0);
                    if (formats[i].startsWith("weekyear_week") || formats[i].startsWith("strict_weekyear_week"))
                    {
                        int weeks = StringUtils.toInt(value.substring(8, 10), 0);
                        int days = 0;
                        if (formats[i].equals("weekyear_week_day") || formats[i].equals("strict_weekyear_week_day"))
                            days = StringUtils.toInt(value.substring(11, 12), 0);
                        dateTime.addDays((weeks * 7) + days);
                    }
                }
            } //try
            catch (Exception e)
            {
                //ignore parsing errors
            }

            //return the date as a string using the first format that reads it
            if (dateTime != null)
                return formatDate(dateTime.toString(), formats[i]);
        } //for (int i = 0; i < formats.length; i++)

        //no format, or none that reads it: parse the value as is
        if (dateTime == null)
            dateTime = DateTimeValue.parse(value);
        // The result uses DateTimeValue's own text form, not a server format.
        return dateTime.toString();
    }

   /**
	* Pads a number with leading zeros to the given length.
	*/
    private static String padNumber(int number, int length)
    {
        // tens counts the digits: it grows once per power of ten not above the number, so 7 has 1
        // digit, 123 has 3, and 0 counts as 1.
        int tens = 1;
        for (int i = 10; ((number / i) > 0); i *= 10)
            tens++;
        StringBuilder builder = new StringBuilder();
        // Zeros fill up to length and nothing is cut: padNumber(7, 2) gives 07, padNumber(0, 2)
        // gives 00 and padNumber(123, 2) gives 123.
        for (int i = tens; i < length; i++)
            builder.append("0");
        builder.append(number);
        return builder.toString();
    }

   /**
	* Maps a SQL type to the JSON value type.
	*/
    public int mapFieldType(int sqlType)
    {
        // Used for range bounds, ids values and plain clause values, so a number column writes
        // {"gte":21} rather than {"gte":"21"}.
        switch (sqlType)
        {
        // These SQL types are written as JSON numbers and BOOLEAN as a boolean; all others, including
        // date and time, are written as quoted strings.
        case Types.TINYINT: case Types.BIGINT: case Types.DECIMAL:
        case Types.INTEGER: case Types.SMALLINT: case Types.FLOAT:
        case Types.DOUBLE:
            return JsonQueryNode.NUMBER;
        case Types.BOOLEAN:
            return JsonQueryNode.BOOLEAN;
        default:
            return JsonQueryNode.STRING;
        }
    }

   /**
	* Initializes the mapping of predicate functions to query clause types.
	*/
    public static void initPredicates()
    {
        // Built only on the first call; every later call returns at once.
        if (predicateMappings != null)
            return;
        predicateMappings = new Hashtable<String,String>();
        predicateMappings.put("filter", ""); //placeholder; the wrapped function sets the clause type
        predicateMappings.put("common", "common");
        // Each text predicate maps to the clause of the same name, so MATCH(title) = 'fox' gives
        // {"match":{"title":"fox"}} in a must array.
        predicateMappings.put("match", "match");
        predicateMappings.put("match_phrase", "match_phrase");
        predicateMappings.put("match_phrase_prefix", "match_phrase_prefix");
        predicateMappings.put("regexp", "regexp");
        predicateMappings.put("term", "term");
        predicateMappings.put("geo_distance", "match_all"); //geo filters are built separately
        predicateMappings.put("geo_distance_range", "match_all");
        predicateMappings.put("geo_bounding_box", "match_all");
        predicateMappings.put("geo_shape", "match_all");
        predicateMappings.put("geo_polygon", "match_all");
    }

   /**
	* Initializes the mapping of Elasticsearch date format names to date patterns.
	*/
    public static void initDateFormats()
    {
        // Built only on the first call; the keys are lower case to match the lowercased format
        // names in formatDate and parseDate.
        if (dateFormats != null)
            return;
        dateFormats = new Hashtable<String,String>();
        // Each strict_ name maps to the same pattern as its plain twin; in the patterns MM is the
        // month, mm the minute and DDD the day of the year.
        dateFormats.put("date_optional_time", "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        dateFormats.put("strict_date_optional_time", "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        dateFormats.put("basic_date", "yyyyMMdd");
        dateFormats.put("basic_date_time", "yyyyMMdd'T'HHmmss.SSSZ");
        dateFormats.put("basic_date_time_no_millis", "yyyyMMdd'T'HHmmssZ");
        dateFormats.put("basic_ordinal_date", "yyyyDDD");
        dateFormats.put("basic_ordinal_date_time", "yyyyDDD'T'HHmmss.SSSZ");
        dateFormats.put("basic_ordinal_date_time_no_millis", "yyyyDDD'T'HHmmssZ");
        dateFormats.put("basic_time", "HHmmss.SSSZ");
        dateFormats.put("basic_time_no_millis", "HHmmssZ");
        dateFormats.put("basic_t_time", "'T'HHmmss.SSSZ");
        dateFormats.put("basic_t_time_no_millis", "'T'HHmmssZ");
        dateFormats.put("date", "yyyy-MM-dd");
        dateFormats.put("strict_date", "yyyy-MM-dd");
        dateFormats.put("date_hour", "yyyy-MM-dd'T'HH");
        dateFormats.put("strict_date_hour", "yyyy-MM-dd'T'HH");
        dateFormats.put("date_hour_minute", "yyyy-MM-dd'T'HH:mm");
        dateFormats.put("strict_date_hour_minute", "yyyy-MM-dd'T'HH:mm");
        dateFormats.put("date_hour_minute_second", "yyyy-MM-dd'T'HH:mm:ss");
        dateFormats.put("strict_date_hour_minute_second", "yyyy-MM-dd'T'HH:mm:ss");
        dateFormats.put("date_hour_minute_second_fraction", "yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormats.put("strict_date_hour_minute_second_fraction", "yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormats.put("date_hour_minute_second_millis", "yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormats.put("strict_date_hour_minute_second_millis", "yyyy-MM-dd'T'HH:mm:ss.SSS");
        dateFormats.put("date_time", "yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
        dateFormats.put("strict_date_time", "yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
        dateFormats.put("date_time_no_millis", "yyyy-MM-dd'T'HH:mm:ssZZ");
        dateFormats.put("strict_date_time_no_millis", "yyyy-MM-dd'T'HH:mm:ssZZ");
        dateFormats.put("hour", "HH");
        dateFormats.put("strict_hour", "HH");
        dateFormats.put("hour_minute", "HH:mm");
        dateFormats.put("strict_hour_minute", "HH:mm");
        dateFormats.put("hour_minute_second", "HH:mm:ss");
        dateFormats.put("strict_hour_minute_second", "HH:mm:ss");
        dateFormats.put("hour_minute_second_fraction", "HH:mm:ss.SSS");
        dateFormats.put("strict_hour_minute_second_fraction", "HH:mm:ss.SSS");
        dateFormats.put("hour_minute_second_millis", "HH:mm:ss.SSS");
        dateFormats.put("strict_hour_minute_second_millis", "HH:mm:ss.SSS");
        dateFormats.put("ordinal_date", "yyyy-DDD");
        dateFormats.put("strict_ordinal_date", "yyyy-DDD");
        dateFormats.put("ordinal_date_time", "yyyy-DDD'T'HH:mm:ss.SSSZZ");
        dateFormats.put("strict_ordinal_date_time", "yyyy-DDD'T'HH:mm:ss.SSSZZ");
        dateFormats.put("ordinal_date_time_no_millis", "yyyy-DDD'T'HH:mm:ssZZ");
        dateFormats.put("strict_ordinal_date_time_no_millis", "yyyy-DDD'T'HH:mm:ssZZ");
        dateFormats.put("time", "HH:mm:ss.SSSZZ");
        dateFormats.put("strict_time", "HH:mm:ss.SSSZZ");
        dateFormats.put("time_no_millis", "HH:mm:ssZZ");
        dateFormats.put("strict_time_no_millis", "HH:mm:ssZZ");
        dateFormats.put("t_time", "'T'HH:mm:ss.SSSZZ");
        dateFormats.put("strict_t_time", "'T'HH:mm:ss.SSSZZ");
        dateFormats.put("t_time_no_millis", "'T'HH:mm:ssZZ");
        dateFormats.put("strict_t_time_no_millis", "'T'HH:mm:ssZZ");
        dateFormats.put("year", "yyyy");
        dateFormats.put("strict_year", "yyyy");
        dateFormats.put("year_month", "yyyy-MM");
        dateFormats.put("strict_year_month", "yyyy-MM");
        dateFormats.put("year_month_day", "yyyy-MM-dd");
        dateFormats.put("strict_year_month_day", "yyyy-MM-dd");
    }
}
