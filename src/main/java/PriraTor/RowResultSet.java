/*
 * Serves a fixed list of in-memory rows through the JDBC ResultSet interface, read-only and
 * scrollable. Each supported getter goes through value(), which checks that the set is open, that
 * the cursor is on a row and that the 1-based column exists, and then records wasNull. The numeric
 * getters add number(), which parses non-numeric values from their text as BigDecimal. The cursor
 * is a single index held between -1 and rows.size(). Label forms resolve the label with findColumn
 * and call the index form. Dates, streams, LOBs, typed object reads and every update throw
 * SQLFeatureNotSupportedException.
 */
package PriraTor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A read-only, scrollable java.sql.ResultSet over rows held in memory, such as the results of the
 * DatabaseMetaData calls. Each row holds one value per column, in column order.
 */
public class RowResultSet implements ResultSet {
	/**
	 * Column labels in 1-based column order; the array length is the column count that value() and
	 * findColumn check against.
	 */
	private final String[] names;
	/**
	 * java.sql.Types codes parallel to names; they are used only to build the metadata.
	 */
	private final int[] types;
	/**
	 * Row arrays in cursor order. Each array must hold at least names.length values, because
	 * value() indexes it without checking its length.
	 */
	private final List<Object[]> rows;
	/**
	 * Cursor position, 0-based: -1 means before the first row and rows.size() means after the
	 * last. Every cursor move keeps it within these bounds.
	 */
	private int index = -1;
	/**
	 * Whether the last successful value() read was null. A read that throws leaves it unchanged.
	 */
	private boolean wasNull = false;
	/**
	 * Checked by value(), so every column read fails once the set is closed.
	 */
	private boolean closed = false;

	/** Columns by name and java.sql.Types code; rows of values in that order. */
	public RowResultSet(String[] names, int[] types, List<Object[]> rows) {
		// The arrays and the list are stored as passed, not copied.
		this.names = names;
		this.types = types;
		this.rows = rows;
	}

	/**
	 * The checks run in this order, so a closed set reports that it is closed even when the cursor
	 * is off a row. With 2 rows, once next() returns false the index is 2 and any read throws 'not
	 * on a row'.
	 */
	private Object value(int columnIndex) throws SQLException {
		if (closed) {
			throw new SQLException("The result set is closed.");
		}
		if (index < 0 || index >= rows.size()) {
			throw new SQLException("The result set is not on a row.");
		}
		if (columnIndex < 1 || columnIndex > names.length) {
			throw new SQLException("The result has no column " + columnIndex + ".");
		}
		// JDBC columns are 1-based, hence columnIndex - 1; column 1 is array slot 0.
		Object v = rows.get(index)[columnIndex - 1];
		// Recorded only after all checks pass, for wasNull() to report after a primitive getter
		// returns 0 or false.
		wasNull = v == null;
		return v;
	}

	/**
	 * Nulls and Numbers pass through unchanged; any other value is parsed from its trimmed text.
	 * The string ' 42 ' becomes BigDecimal 42, while 'abc' raises SQLException rather than
	 * NumberFormatException.
	 */
	private Number number(int columnIndex) throws SQLException {
		Object v = value(columnIndex);
		if (v == null || v instanceof Number) {
			return (Number) v;
		}
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("The value '" + v + "' is not a number.");
		}
	}

	/**
	 * Clamps the target to [-1, rows.size()] and reports whether it lands on a row. With 3 rows,
	 * target 7 sets index 3 (after the last row) and returns false, and target -5 sets -1.
	 */
	private boolean moveTo(int target) {
		index = Math.max(-1, Math.min(rows.size(), target));
		return index >= 0 && index < rows.size();
	}

	@Override
	public <T> T unwrap(Class<T> type) throws SQLException {
		// Only this object itself can be unwrapped; it wraps nothing else.
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		throw new SQLException("Not a wrapper for " + type.getName() + ".");
	}

	@Override
	public boolean isWrapperFor(Class<?> type) throws SQLException {
		return type.isInstance(this);
	}

	/**
	 * The index stops at rows.size(), so calls past the end keep returning false without moving
	 * further. With 2 rows the index goes 0 (true), 1 (true), 2 (false), then stays at 2 (false).
	 */
	@Override
	public boolean next() throws SQLException {
		if (index < rows.size()) {
			index++;
		}
		return index < rows.size();
	}

	@Override
	public void close() throws SQLException {
		// Sets the flag read by value() and isClosed(); the rows stay referenced.
		closed = true;
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reports the most recent successful column read, so a 0 from getInt can be told apart
		// from a NULL.
		return wasNull;
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		Object v = value(columnIndex);
		// Any non-null value is rendered by its toString, so numbers and booleans can also be read
		// as text.
		return v == null ? null : v.toString();
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		Object v = value(columnIndex);
		// A Boolean passes through unchanged. Any other non-null value is converted from its text
		// by StringUtils.toBoolean with false as the fallback, and NULL reads as false.
		return v instanceof Boolean ? (Boolean) v : v != null && StringUtils.toBoolean(v.toString(), false);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		// NULL reads as 0. byteValue keeps the low 8 bits, so a stored 300 reads as 44.
		Number n = number(columnIndex);
		return n == null ? 0 : n.byteValue();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		// Narrows like getByte but keeps 16 bits, so 70000 reads as 4464.
		Number n = number(columnIndex);
		return n == null ? 0 : n.shortValue();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		// intValue drops any fraction, so a value parsed from the text '3.9' reads as 3.
		Number n = number(columnIndex);
		return n == null ? 0 : n.intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		// NULL reads as 0; only wasNull tells it apart from a stored zero.
		Number n = number(columnIndex);
		return n == null ? 0 : n.longValue();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		return n == null ? 0 : n.floatValue();
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		// Text goes through BigDecimal first, so '0.1' reads as the nearest double to 0.1.
		Number n = number(columnIndex);
		return n == null ? 0 : n.doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// The deprecated overload with a scale is refused; getBigDecimal(int) without a scale is
		// the supported form.
		throw new SQLFeatureNotSupportedException("getBigDecimal is not supported.");
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		// Byte arrays, dates, times, timestamps and streams are not read by this set. Each of
		// these getters throws SQLFeatureNotSupportedException whatever value is stored.
		throw new SQLFeatureNotSupportedException("getBytes is not supported.");
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getDate is not supported.");
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTime is not supported.");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTimestamp is not supported.");
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream is not supported.");
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream is not supported.");
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBinaryStream is not supported.");
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// findColumn throws for an unknown label before value() runs, so that error takes
		// precedence over a closed set or a missing row.
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		// As in the index form, only the overload without a scale is supported by label.
		throw new SQLFeatureNotSupportedException("getBigDecimal is not supported.");
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBytes is not supported.");
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getDate is not supported.");
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTime is not supported.");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTimestamp is not supported.");
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getAsciiStream is not supported.");
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getUnicodeStream is not supported.");
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBinaryStream is not supported.");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are ever produced, so there is nothing to return or to clear.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException("getCursorName is not supported.");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Builds a new metadata object on each call from the same names and types arrays.
		return new RowResultSetMetaData(names, types);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Returns the stored object with no conversion; a String stays a String and an Integer
		// stays an Integer.
		return value(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	/**
	 * Labels match case-insensitively and the first match wins. If labels 'ID' and 'id' both
	 * exist, either label resolves to the earlier column. The result is the 1-based index.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		throw new SQLException("The result has no column " + columnLabel + ".");
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		// Character streams are not offered; getString returns the same text.
		throw new SQLFeatureNotSupportedException("getCharacterStream is not supported.");
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getCharacterStream is not supported.");
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		Number n = number(columnIndex);
		// Going through toString turns a Double 0.1 into exactly 0.1, not the long binary
		// expansion that new BigDecimal(double) gives. A BigDecimal parsed from text comes back
		// unchanged.
		return n == null ? null : new BigDecimal(n.toString());
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// In line with JDBC, all four position tests return false on an empty set, because no row
		// exists to be before, after, first or last.
		return index < 0 && !rows.isEmpty();
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		return index >= rows.size() && !rows.isEmpty();
	}

	@Override
	public boolean isFirst() throws SQLException {
		return index == 0 && !rows.isEmpty();
	}

	@Override
	public boolean isLast() throws SQLException {
		// With 3 rows the last row is index 2, that is rows.size() - 1.
		return index == rows.size() - 1 && !rows.isEmpty();
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Resetting to -1 lets next() start again from the first row.
		index = -1;
	}

	@Override
	public void afterLast() throws SQLException {
		// Setting index to rows.size() lets previous() walk back starting from the last row.
		index = rows.size();
	}

	@Override
	public boolean first() throws SQLException {
		// first and last reuse absolute: 1 maps to index 0, and -1 maps to the last index.
		return absolute(1);
	}

	@Override
	public boolean last() throws SQLException {
		return absolute(-1);
	}

	@Override
	public int getRow() throws SQLException {
		// Returns the 1-based row number, or 0 when the cursor is before the first row or after
		// the last.
		return index >= 0 && index < rows.size() ? index + 1 : 0;
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// Positive numbers count from the start, 0 means before the first row, and negative
		// numbers count from the end. With 3 rows, absolute(2) gives index 1, absolute(-1) gives
		// 2, absolute(-4) clamps to -1, and absolute(5) clamps to 3. The last two return false.
		return moveTo(row > 0 ? row - 1 : row == 0 ? -1 : rows.size() + row);
	}

	@Override
	public boolean relative(int offset) throws SQLException {
		// Moves from the current index. From before the first row, relative(1) lands on row 1;
		// overshooting either end clamps the same way absolute does.
		return moveTo(index + offset);
	}

	@Override
	public boolean previous() throws SQLException {
		// Stops at -1 just as next() stops at rows.size(). From after the last row, a single call
		// reaches the last row.
		if (index >= 0) {
			index--;
		}
		return index >= 0 && index < rows.size();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// Only FETCH_FORWARD is accepted as a direction hint; the scrolling calls do not read it.
		if (direction != FETCH_FORWARD) {
			throw new SQLFeatureNotSupportedException("Only FETCH_FORWARD is supported.");
		}
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	/**
	 * The size hint is ignored because every row is already in memory.
	 */
	@Override
	public void setFetchSize(int size) throws SQLException {
	}

	@Override
	public int getFetchSize() throws SQLException {
		// 0 is the JDBC value meaning no fetch-size hint.
		return 0;
	}

	@Override
	public int getType() throws SQLException {
		// absolute, relative and previous all move over the in-memory list, hence a scrollable
		// type.
		return TYPE_SCROLL_INSENSITIVE;
	}

	@Override
	public int getConcurrency() throws SQLException {
		// The set is read-only, which is why every update method below throws.
		return CONCUR_READ_ONLY;
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		// No row can be changed, inserted or deleted, so each of these three checks returns false.
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		return false;
	}

	/**
	 * Every update method, by index or by label, throws SQLFeatureNotSupportedException,
	 * consistent with CONCUR_READ_ONLY.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNull is not supported.");
	}

	@Override
	public void updateBoolean(int columnIndex, boolean flag) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBoolean is not supported.");
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateByte is not supported.");
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateShort is not supported.");
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateInt is not supported.");
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateLong is not supported.");
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateFloat is not supported.");
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateDouble is not supported.");
	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal bigDecimal) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported.");
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateString is not supported.");
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBytes is not supported.");
	}

	@Override
	public void updateDate(int columnIndex, Date date) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateDate is not supported.");
	}

	@Override
	public void updateTime(int columnIndex, Time time) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateTime is not supported.");
	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp timestamp) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateTimestamp is not supported.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateObject is not supported.");
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateObject is not supported.");
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNull is not supported.");
	}

	@Override
	public void updateBoolean(String columnLabel, boolean flag) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBoolean is not supported.");
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateByte is not supported.");
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateShort is not supported.");
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateInt is not supported.");
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateLong is not supported.");
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateFloat is not supported.");
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateDouble is not supported.");
	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal bigDecimal) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBigDecimal is not supported.");
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateString is not supported.");
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBytes is not supported.");
	}

	@Override
	public void updateDate(String columnLabel, Date date) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateDate is not supported.");
	}

	@Override
	public void updateTime(String columnLabel, Time time) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateTime is not supported.");
	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp timestamp) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateTimestamp is not supported.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateObject is not supported.");
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateObject is not supported.");
	}

	/**
	 * Row-level changes and the insert row are refused as well, matching the read-only
	 * concurrency.
	 */
	@Override
	public void insertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("insertRow is not supported.");
	}

	@Override
	public void updateRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("updateRow is not supported.");
	}

	@Override
	public void deleteRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("deleteRow is not supported.");
	}

	@Override
	public void refreshRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("refreshRow is not supported.");
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException("cancelRowUpdates is not supported.");
	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("moveToInsertRow is not supported.");
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw new SQLFeatureNotSupportedException("moveToCurrentRow is not supported.");
	}

	@Override
	public Statement getStatement() throws SQLException {
		// No Statement is held, so null is returned.
		return null;
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// Reads with a type map throw; getObject(int) returns the raw value instead.
		throw new SQLFeatureNotSupportedException("getObject is not supported.");
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		// Ref, Blob, Clob and Array reads throw regardless of the stored value.
		throw new SQLFeatureNotSupportedException("getRef is not supported.");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBlob is not supported.");
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getClob is not supported.");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getArray is not supported.");
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException("getObject is not supported.");
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRef is not supported.");
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getBlob is not supported.");
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getClob is not supported.");
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getArray is not supported.");
	}

	@Override
	public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
		// The Calendar overloads throw, just like the plain date and time getters.
		throw new SQLFeatureNotSupportedException("getDate is not supported.");
	}

	@Override
	public Date getDate(String columnLabel, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException("getDate is not supported.");
	}

	@Override
	public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTime is not supported.");
	}

	@Override
	public Time getTime(String columnLabel, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTime is not supported.");
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTimestamp is not supported.");
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException {
		throw new SQLFeatureNotSupportedException("getTimestamp is not supported.");
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		// getURL throws; a URL stored as text can still be read with getString.
		throw new SQLFeatureNotSupportedException("getURL is not supported.");
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getURL is not supported.");
	}

	@Override
	public void updateRef(int columnIndex, Ref ref) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateRef is not supported.");
	}

	@Override
	public void updateRef(String columnLabel, Ref ref) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateRef is not supported.");
	}

	@Override
	public void updateBlob(int columnIndex, Blob blob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateBlob(String columnLabel, Blob blob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateClob(int columnIndex, Clob clob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateClob(String columnLabel, Clob clob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateArray(int columnIndex, Array array) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateArray is not supported.");
	}

	@Override
	public void updateArray(String columnLabel, Array array) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateArray is not supported.");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId is not supported.");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getRowId is not supported.");
	}

	@Override
	public void updateRowId(int columnIndex, RowId rowId) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateRowId is not supported.");
	}

	@Override
	public void updateRowId(String columnLabel, RowId rowId) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateRowId is not supported.");
	}

	@Override
	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	@Override
	public boolean isClosed() throws SQLException {
		// True after close(), from which point value() refuses every read.
		return closed;
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNString is not supported.");
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNString is not supported.");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		// National-character and XML reads and writes throw; getString is the reader for text in
		// this set.
		throw new SQLFeatureNotSupportedException("getNClob is not supported.");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNClob is not supported.");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML is not supported.");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getSQLXML is not supported.");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML sQLXML) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateSQLXML is not supported.");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML sQLXML) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateSQLXML is not supported.");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		// getNString throws even where getString would return the text.
		throw new SQLFeatureNotSupportedException("getNString is not supported.");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNString is not supported.");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported.");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException("getNCharacterStream is not supported.");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNCharacterStream is not supported.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateAsciiStream is not supported.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBinaryStream is not supported.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateCharacterStream is not supported.");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateBlob is not supported.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateClob is not supported.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("updateNClob is not supported.");
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// The Class-typed getObject forms throw, so callers convert the value returned by
		// getObject(int) themselves.
		throw new SQLFeatureNotSupportedException("getObject is not supported.");
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException("getObject is not supported.");
	}

}
