package cdata.jdbc.elasticsearch;

import PriraTor.ConnectionSettings;
import PriraTor.DriverConnection;
import PriraTor.DriverMetadata;
import PriraTor.StringUtils;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The java.sql.Connection that ElasticsearchDriver.connect returns, on the driver's connection and
 * its settings. There are no transactions: every change is applied at once.
 */
public class ElasticsearchConnection extends DriverConnection implements Connection {
    /**
     * Kept from setDriver and setUrl; the url is handed to getMetaData.
     */
    private Driver driver;
    private Properties info;
    private String url;
    private boolean closed = false;
    private boolean autoCommit = true;
    private boolean readOnly;

    public ElasticsearchConnection(ConnectionSettings settings) {
        super(settings);
        // Taken from the Readonly setting, false when not set; setReadOnly changes it only for
        // this connection object.
        readOnly = StringUtils.toBoolean(settings.getProperty("Readonly"), false);
    }

    /** The driver that opened the connection, and the Properties it was opened with. */
    public void setDriver(Driver driver, Properties info) {
        this.driver = driver;
        this.info = info;
    }

    /** The URL the connection was opened with. */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Calls that skip this check, such as isValid, clearWarnings, getTypeMap and the transaction
     * level calls, still answer after close.
     */
    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The connection is closed.");
        }
    }

    @Override
    public <T> T unwrap(Class<T> type) throws SQLException {
        // Only this object itself can be unwrapped; the connection wraps nothing else.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        throw new SQLException("Not a wrapper for " + type.getName() + ".");
    }

    @Override
    public boolean isWrapperFor(Class<?> type) throws SQLException {
        return type.isInstance(this);
    }

    @Override
    public Statement createStatement() throws SQLException {
        checkOpen();
        return new ElasticsearchStatement(this);
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        checkOpen();
        // The SQL is handed to the statement unchanged.
        return new ElasticsearchPreparedStatement(this, sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        throw new SQLFeatureNotSupportedException("Statements are not supported yet.");
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        // No escape translation: the SQL is returned as given.
        return sql;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        checkOpen();
        // The flag is only stored; every change is applied at once whatever it says.
        this.autoCommit = autoCommit;
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        checkOpen();
        return autoCommit;
    }

    @Override
    public void commit() throws SQLException {
        // Nothing to commit, since changes are already applied; this fails only when the
        // connection is closed.
        checkOpen();
    }

    @Override
    public void rollback() throws SQLException {
        throw new SQLFeatureNotSupportedException("Transactions are not supported.");
    }

    @Override
    public void close() throws SQLException {
        // The pool entry for these settings is released once; later calls only keep closed set.
        if (!closed) {
            ElasticsearchDriver.connectionPool.release(settings);
        }
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException {
        return closed;
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        checkOpen();
        // Metadata is built anew on each call, with the URL that setUrl stored.
        return new DriverMetadata(this, settings, url);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        checkOpen();
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        checkOpen();
        return readOnly;
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        // The catalog is not kept: the value is ignored, and getCatalog returns null.
        checkOpen();
    }

    @Override
    public String getCatalog() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        // TRANSACTION_NONE is the only level accepted, and the one always reported.
        if (level != TRANSACTION_NONE) {
            throw new SQLFeatureNotSupportedException("Transactions are not supported.");
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return TRANSACTION_NONE;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return warnings;
    }

    @Override
    public void clearWarnings() throws SQLException {
        warnings = null;
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        // Type and concurrency are ignored; every statement is made the same way.
        return createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new SQLFeatureNotSupportedException("Statements are not supported yet.");
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        // A new empty map on each call; changes to it have no effect.
        return new HashMap<String, Class<?>>();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException("setTypeMap is not supported.");
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        // The only value accepted, and the one getHoldability reports.
        if (holdability != ResultSet.HOLD_CURSORS_OVER_COMMIT) {
            throw new SQLFeatureNotSupportedException("Only HOLD_CURSORS_OVER_COMMIT is supported.");
        }
    }

    @Override
    public int getHoldability() throws SQLException {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        throw new SQLFeatureNotSupportedException("setSavepoint is not supported.");
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("setSavepoint is not supported.");
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("rollback is not supported.");
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("releaseSavepoint is not supported.");
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return createStatement();
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return prepareStatement(sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("Statements are not supported yet.");
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        // Key generation, column indexes and column names are ignored; the statement is made from
        // the SQL alone.
        return prepareStatement(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return prepareStatement(sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return prepareStatement(sql);
    }

    @Override
    public Clob createClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createClob is not supported.");
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createBlob is not supported.");
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("createNClob is not supported.");
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw new SQLFeatureNotSupportedException("createSQLXML is not supported.");
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // The timeout is not used; a connection is valid until close or abort runs.
        return !closed;
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // Client info cannot be set; getClientInfo returns null or an empty Properties.
        throw new SQLClientInfoException();
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException();
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return null;
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return new Properties();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLFeatureNotSupportedException("createArrayOf is not supported.");
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLFeatureNotSupportedException("createStruct is not supported.");
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        // The schema is not kept; getSchema returns null.
        checkOpen();
    }

    @Override
    public String getSchema() throws SQLException {
        checkOpen();
        return null;
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // Only marks the connection closed; a later close then skips the pool release.
        closed = true;
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        // Stored in whole seconds and the executor is ignored: 1500 ms is stored as 1 and reads
        // back as 1000.
        settings.setProperty("Timeout", String.valueOf(milliseconds / 1000));
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        // 0 when Timeout is not set.
        return StringUtils.toInt(settings.getProperty("Timeout"), 0) * 1000;
    }

}
