/*
 * Runs SQL text against an Elasticsearch connection by building a DbCommand through the connection
 * settings' statement factory and executing it. Every execute variant goes through createCommand
 * and then run. run closes the previous ResultSet and resets the update count. It then either
 * records an update count or wraps the returned rows, cut to maxRows, in an
 * ElasticsearchResultSet. Each execution yields one result, so getMoreResults only clears it.
 * maxRows is the one setting that run applies. Batches, cancel, cursor names and generated keys
 * throw SQLFeatureNotSupportedException. After close, every method that calls checkOpen throws,
 * while the plain getters still answer.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ColumnDefinition;
import PriraTor.DataRow;
import PriraTor.DbCommand;
import PriraTor.RequestBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;

/**
 * A java.sql.Statement of an ElasticsearchConnection. Each statement text becomes a DbCommand of
 * the connection's statement factory; the rows it returns are the ResultSet.
 */
public class ElasticsearchStatement implements Statement {
    private final ElasticsearchConnection connection;
    /**
     * The one current result. It is replaced by run and cleared by getMoreResults.
     */
    private ResultSet resultSet;
    /**
     * -1 means the current result is not an update count. run and getMoreResults both reset it to
     * -1.
     */
    private int updateCount = -1;
    /**
     * 0 means no limit; run reads it when it builds the result.
     */
    private int maxRows = 0;
    private int fetchSize = 0;
    private int queryTimeout = 0;
    /**
     * Set by close and never reset; checkOpen tests it.
     */
    private boolean closed = false;
    private boolean closeOnCompletion = false;

    public ElasticsearchStatement(ElasticsearchConnection connection) {
        this.connection = connection;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The statement is closed.");
        }
    }

    /**
     * Runs a statement text through its DbCommand; its rows become the current ResultSet. A statement
     * that changes documents returns no ResultSet and sets the update count instead.
     */
    protected ResultSet run(DbCommand command) throws SQLException {
        checkOpen();
        // The previous result is closed before the new command runs, so a caller still holding it
        // sees it closed even if the new command then fails.
        if (resultSet != null) {
            resultSet.close();
        }
        resultSet = null;
        updateCount = -1;
        try {
            // The command runs before isUpdate is consulted, and for an update the returned rows
            // are ignored.
            List<DataRow> rows = command.execute();
            if (command.isUpdate()) {
                // ModifyOperation changes one document a statement (it refuses batches), and throws when the server refuses the change.
                updateCount = 1;
                return null;
            }
            List<ColumnDefinition> columns = command.getColumns();
            // The cut is a subList view of the command's rows. For example, with maxRows 10 and 25
            // rows the result holds the first 10, while with maxRows 0 or 30 it holds all 25.
            resultSet = new ElasticsearchResultSet(this, columns, maxRows > 0 && rows.size() > maxRows ? rows.subList(0, maxRows) : rows);
            return resultSet;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /** The connection's command for a statement text. */
    protected DbCommand createCommand(String sql) throws SQLException {
        try {
            // If the settings are not a RequestBase, the cast's ClassCastException is caught below
            // and wrapped like any factory failure.
            return ((RequestBase) connection.getSettings()).createStatementFactory().createStatement(connection, DbCommand.TEXT, sql);
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return run(createCommand(sql));
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        // Gives true only when rows came back; an update makes run return null, so the result is
        // false.
        return run(createCommand(sql)) != null;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        run(createCommand(sql));
        // An update leaves the count at 1. A query leaves it at -1, which Math.max turns into 0
        // instead of returning -1.
        return Math.max(updateCount, 0);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        checkOpen();
        return resultSet;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        checkOpen();
        return updateCount;
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return getMoreResults(CLOSE_CURRENT_RESULT);
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        checkOpen();
        // With KEEP_CURRENT_RESULT the result stays open, but the reference is still dropped, so
        // getResultSet returns null afterwards.
        if (resultSet != null && current != KEEP_CURRENT_RESULT) {
            resultSet.close();
        }
        resultSet = null;
        updateCount = -1;
        // There is never a further result to move to.
        return false;
    }

    @Override
    public void close() throws SQLException {
        // close does not call checkOpen, so calling it again raises no error from this class.
        if (resultSet != null) {
            resultSet.close();
        }
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public Connection getConnection() throws SQLException {
        checkOpen();
        return connection;
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        // 0 reports no field-size limit; setMaxFieldSize stores nothing.
        return 0;
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        checkOpen();
    }

    @Override
    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        checkOpen();
        maxRows = max;
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        checkOpen();
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        checkOpen();
        queryTimeout = seconds;
    }

    @Override
    public void cancel() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancel is not supported.");
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException {
        checkOpen();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("setCursorName is not supported.");
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        fetchSize = rows;
    }

    @Override
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    @Override
    public int getResultSetType() throws SQLException {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        throw new SQLFeatureNotSupportedException("Batches are not supported.");
    }

    @Override
    public void clearBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("Batches are not supported.");
    }

    @Override
    public int[] executeBatch() throws SQLException {
        throw new SQLFeatureNotSupportedException("Batches are not supported.");
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLFeatureNotSupportedException("getGeneratedKeys is not supported.");
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        // The key-generation argument is ignored, as in the other overloads below that forward to
        // the plain forms.
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return executeUpdate(sql);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return execute(sql);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return execute(sql);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        checkOpen();
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return false;
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        checkOpen();
        closeOnCompletion = true;
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return closeOnCompletion;
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Unwraps only to a type this statement itself is an instance of; nothing else is wrapped.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("Not a wrapper for " + type.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this);
    }
}
