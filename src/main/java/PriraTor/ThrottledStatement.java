/*
 * Opens a stored procedure, stored query, table or call through ResultCursor and gathers all its
 * rows. A static table of fair semaphores caps concurrent statements per connection and query
 * name. execute takes a permit, opens the cursor and configures it; fetchRows drains the cursor
 * and returns the permit. clearPermits and removePermit drop entries, so a later acquirePermit for
 * that key creates a new semaphore.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** 
 This class executes queries and fetches query results.
 Concurrent statements per connection and query are limited by a semaphore.
*/
class ThrottledStatement extends StatementBase {
    /**
     * Permits per connection-and-query key; a sixth concurrent execute waits up to TIMEOUT_MS.
     */
    private static final int MAX_CONCURRENT = 5;

    private static final int TIMEOUT_MS = 120000;
    /**
     * Shared by all instances; acquirePermit reduces it modulo 10 for the iterator@key property.
     */
    private static int counter = 0;

    /**
     * Keys have the form connection id + ':' + query name, as in "c1:Orders"; statements without a
     * query share "c1:".
     */
    private static Hashtable<String, Semaphore> semaphores = new Hashtable<String, Semaphore>();

    private ConnectionContext connectionContext;

    private ResultCursor result;

    private String semaphoreKey;

    public ThrottledStatement(ElasticsearchDataProvider provider, TableDefinition table, QueryEngine engine, SqlEngine sqlEngine, QueryDefinition query,
            List<ColumnDefinition> columns, int blockSize, Object blockContext, int timeout, OperationType operation, Hashtable properties,
            ConnectionContext connectionContext) {
        super(provider, table, engine, sqlEngine, query, columns, blockSize, blockContext, timeout, operation, properties);
        this.connectionContext = connectionContext;

        if(query != null) {
            semaphoreKey = query.getName();
        } else {
            semaphoreKey = "";
        }
    }

    @Override
    public void execute() throws Exception {
        // acquirePermit writes into properties, so a missing Hashtable is made first.
        if(properties == null) {
            properties = new Hashtable<>();
        }

        // The permit is taken before any work and released in fetchRows, or here when execute
        // fails; a caller that skips fetchRows after a successful execute keeps the permit.
        acquirePermit(context, semaphoreKey, properties);
        try {
            prepare();
            ParameterContext paramContext = query == null ? null : query.getParameterContext();

            bindParameters(query, blockSize, paramContext, columns, properties, blockContext, null);

            // A procedure goes straight to openCall. A plain object name outside a CALL operation
            // is looked up as a stored query or a table. Any other target goes through openCall as
            // well.
            if(procedure != null) {
                result = openCall(procedure, properties, connectionContext);
            } else {
                String objectName = (String)target;

                if(operation != OperationType.CALL_OPERATION && !StringUtils.isQuery(objectName)) {
                    String dbName = context.resolveValue(context.getDatabase(), false);
                    String schemaName = StringUtils.getSchemaName(provider.getEngineContext(), objectName);
                    String tableName = StringUtils.getTableName(provider.getEngineContext(), objectName);
                    // When findQuery yields text that isQuery accepts, that text runs in place of
                    // the table.
                    String queryText = StringUtils.findQuery(dbName, schemaName);
                    if(StringUtils.isQuery(queryText)) {
                        result = openQuery(queryText, properties);
                    } else {
                        String realName = tables.resolve(tableName);
                        // An unresolved table reports error 2 with the catalog-qualified name and
                        // returns with result still null, so a later fetchRows gives an empty
                        // list.
                        if(StringUtils.isEmpty(realName)) {
                            String displayTableName = tableName;
                            String catalog = context.getCatalog();
                            if(catalog != null && catalog.length() > 0) {
                                displayTableName = catalog + "." + displayTableName;
                            }
                            context.reportError(MessageFormatter.format("Invalid object name '{0}'.",
                                new Object[] {displayTableName}), 2);
                            return;
                        }

                        result = openTable(realName, schemaName, dbName, properties, connectionContext);
                    }
                } else {
                    result = openCall(objectName, properties, connectionContext);
                }
            }
        } catch(Exception ex) {
            releasePermit(context, semaphoreKey);
            throw ex;
        }
        if(result != null) {
            // Every opened cursor starts at page 1 with limit -1. A connection context that is a
            // ResultListener is registered as the cursor's listener.
            result.setPageNumber(1);
            result.setPageLimit(-1);

            if(connectionContext instanceof ResultListener) {
                result.setListener((ResultListener)connectionContext);
            }
        }
    }

    @Override
    public List<DataRow> fetchRows() throws ConnectorException {
        try {
            List<DataRow> rows = new ArrayList<DataRow>();

            if(result == null) {
                return rows;
            }

            // Reads until the cursor reports its end or fetchNext returns false, collecting every
            // remaining row in one list.
            while(!result.isEnd() && result.fetchNext(-1)) {
                DataRow row = result.getRow();
                rows.add(row);
            }

            return rows;
        } finally {
            // Runs on every path, including a null result and a fetch that throws.
            releasePermit(context, semaphoreKey);
        }
    }

    /**
     * Parses query text into a QueryDocument and opens it after turning on paging, with the
     * connection's page size, in the engine's page options.
     */
    private ResultCursor openQuery(String query, Hashtable props)
        throws ConnectorException {
    	EngineContext engineContext = provider.getEngineContext();
        PageContext pageContext = engineContext.getPageContext();

        QueryDocument docQuery = new QueryDocument(query);
    	pageContext.getOptions().paged = true;
        pageContext.getOptions().pageSize = context.getPageSize();
        
        docQuery.parse();
        
        return ResultCursor.open(engineContext, docQuery, null, props, null, true);
    }

    private ResultCursor openCall(Object query, Hashtable props, ConnectionContext connectionContext) throws ConnectorException {
    	
	    return ResultCursor.open(provider.getEngineContext(), query, null, props, connectionContext, true);
    }

    /**
     * Builds an empty QueryDocument aimed at catalog, schema and table (execute passes the
     * resolved database name as the catalog), using the same paging setup as openQuery.
     */
    private ResultCursor openTable(String table, String schema, String catalog,
        Hashtable props, ConnectionContext connectionContext) throws ConnectorException {
        
    	EngineContext engineContext = provider.getEngineContext();
        PageContext pageContext = engineContext.getPageContext();

        QueryDocument docQuery = new QueryDocument(null);
        pageContext.getOptions().paged = true;
        pageContext.getOptions().pageSize = context.getPageSize();
        docQuery.setTarget(catalog, schema, table, null, null);
        
        return ResultCursor.open(engineContext, docQuery, null, props, connectionContext, true);
    }

    /**
     * Finds or creates the semaphore under the map lock, then waits outside that lock so a blocked
     * caller does not hold up other keys. A missing _userconnection property fails before any
     * permit is taken.
     */
    private static void acquirePermit(DriverConnection context, String key, Hashtable props)
        throws ConnectorException {
        Semaphore s = null;
        String ccKey = context.getProperty("_userconnection");
        if(StringUtils.isEmpty(ccKey)) {
            throw new ConnectorException("rsb:pageresult:acquire page",
                    "Unknown connection.  Shouldn't happen!");
        }

        synchronized(semaphores) {
            if(!semaphores.containsKey(ccKey + ":" + key)) {
                s = new Semaphore(MAX_CONCURRENT, true);
                semaphores.put(ccKey + ":" + key, s);
            } else {
                s = semaphores.get(ccKey + ":" + key);
            }
        }

        // Counter values 0 to 11 give keys 0 to 9, then 0 and 1; the key is written before
        // waiting.
        int iteratorKey = counter++ % 10;
        props.put("iterator@key", iteratorKey + "");
        try {
            // Waits up to 120 seconds; a timeout or an interrupt becomes a ConnectorException with
            // no permit held.
            if(!s.tryAcquire(1, TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new ConnectorException("rsb:iterator", "Timeout.");
            }
        } catch(InterruptedException ex) {
            throw new ConnectorException("rsb:iterator",
            "semaphore acquire failed.");
        }
    }

    private static void releasePermit(DriverConnection context, String key) {
        Semaphore s = null;
        String ccKey = context.getProperty("_userconnection");
        if(semaphores.containsKey(ccKey + ":" + key)) {
            s = semaphores.get(ccKey + ":" + key);
        }

        s.release(1);
    }

    /**
     * Removes every semaphore whose key starts with this connection's prefix, holding the map lock
     * so acquirePermit cannot add one mid-scan.
     */
    public static void clearPermits(DriverConnection context) {
        synchronized(semaphores) {
            String ccKey = context.getProperty("_userconnection");

            // Find all semaphores for this connection, and remove them.
            Enumeration<String> keys = semaphores.keys();
            while(keys.hasMoreElements()) {
                String key = keys.nextElement();
                if(key.startsWith(ccKey + ":")) {
                    semaphores.remove(key);
                }
            }
        }
    }

    /**
     * Drops the single entry for this connection and name; an absent entry is ignored.
     */
    public static void removePermit(DriverConnection context, String key) {
        synchronized(semaphores) {
            String ccKey = context.getProperty("_userconnection");

            // Remove the semaphore for this connection and key.
            if(semaphores.containsKey(ccKey + ":" + key)) {
                semaphores.remove(ccKey + ":" + key);
            }
        }
    }
}
