/*
 * Holds the state of a query whose results are fetched page by page: the query, column info,
 * connection, request, column definitions, fetch size, parameters, row limit, ordering and
 * properties, all set once by the constructor. Subclasses supply fetchRows and hasMoreRows. The
 * current page is installed with setRows and emptied with clearRows. Two static helpers are shared
 * by subclasses: one turns reported errors into an exception and one copies a property table.
 */
package PriraTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Base class for result sets that are fetched in pages: it keeps the query
 * state and the rows of the current page.
 */

public abstract class AbstractResultSet
{
    //  Constants
    
    public static final String NEXT_ROWS_KEY = "rows@next";
     
    //  Members

    protected QueryDocument query;
    
    protected ColumnInfo columnInfo;

    protected ConnectionSettings connection;
    
    protected SqlRequest request;

    protected List<ColumnDefinition> columns;

    protected int fetchSize;
    
    protected Object parameters;

    protected int maxRows;
    
    protected OrderSpec orderSpec;
    
    protected Hashtable properties;

    protected int rowCount;
    
    protected long timestamp;

    /**
     * Null until setRows is first called, because the constructor does not set it.
     */
    protected List<DataRow> rows;
    
     //
     // Constructors
     //
    
    protected AbstractResultSet(QueryDocument query, ColumnInfo columnInfo, ConnectionSettings connection, SqlRequest request, List<ColumnDefinition> columns, int fetchSize, Object parameters, int maxRows, OrderSpec orderSpec, Hashtable properties)
    {
        this.query = query;
        this.columnInfo = columnInfo;
        this.connection = connection;
        this.request = request;
        this.columns = columns;
        this.fetchSize = fetchSize;
        this.parameters = parameters;
        this.maxRows =  maxRows;
        this.orderSpec = orderSpec;
        this.properties = properties;
    }

    //
    // Public operations
    //
    
    public abstract List<DataRow> fetchRows() throws Exception;
    
    public void setRows(List<DataRow> rows)
    {
        // rowCount is a snapshot of the size at this call, and the list itself is kept rather than
        // copied. Later additions or clearRows change rows but not rowCount. A null list throws
        // NullPointerException here.
        this.rowCount = rows.size();
        this.rows = rows;
    }

    public abstract boolean hasMoreRows() throws Exception;
    
    //
    // Protected operations
    //
    
    // Throws the first error reported by the source, if any
    protected static void checkErrors(ResultStream source) throws Exception
    {
        ErrorCollector collector = new ErrorCollector(source.getReader(), source);
        collector.collect();
        List errors = collector.getErrors();
        if (errors.size() > 0)
        {
            // Only the first collected error is thrown. Each collected error must be a
            // ResponseError, or the cast fails with ClassCastException.
            throw (ResponseError)errors.get(0);
        }
    }
 
    @SuppressWarnings("unchecked")
    protected static Hashtable copyProperties(Hashtable source)
    {
        // A null source gives an empty table instead of null, so callers can always put into the
        // result.
        if (source == null) return new Hashtable();
        Hashtable copy = new Hashtable();
        Enumeration<Object> names = source.keys();
        while (names.hasMoreElements())
        {
            Object name = names.nextElement();
            // Keys and values are shared with the source; only the table is new.
            copy.put(name, source.get(name));
        }
        return copy;
    }

    public void clearRows() throws ConnectorException
    {
        // Empties the same list object that was handed to setRows, so its owner sees it cleared
        // too. Before any setRows call this throws NullPointerException.
        rows.clear();
    }
    
}
