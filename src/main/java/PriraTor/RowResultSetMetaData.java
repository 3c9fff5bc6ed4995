/*
 * Describes the columns of a result from two parallel arrays, a name and a java.sql.Types code for
 * each 1-based column, in the form JDBC callers expect. Lookups that read the arrays go through
 * check, which turns the 1-based column into an array index or throws. Other answers are fixed per
 * type code, and every column reports as read-only with an empty table, schema and catalog name.
 */
package PriraTor;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The columns of a RowResultSet: names and java.sql.Types codes.
 */
public class RowResultSetMetaData implements ResultSetMetaData {
	/**
	 * Kept as given, not copied; getColumnCount uses this length, so types needs at least as many
	 * entries.
	 */
	private final String[] names;
	private final int[] types;

	public RowResultSetMetaData(String[] names, int[] types) {
		this.names = names;
		this.types = types;
	}

	/**
	 * Bounds are checked against names only; column 1 gives index 0, while 0 or count + 1 throws.
	 */
	private int check(int column) throws SQLException {
		if (column < 1 || column > names.length) {
			throw new SQLException("The result has no column " + column + ".");
		}
		return column - 1;
	}

	@Override
	public int getColumnCount() throws SQLException {
		return names.length;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		// Only VARCHAR columns report case-sensitive.
		return types[check(column)] == Types.VARCHAR;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return columnNullableUnknown;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		int type = types[check(column)];
		// Only these four codes report signed; any other code returns false.
		return type == Types.INTEGER || type == Types.SMALLINT || type == Types.BIGINT || type == Types.DOUBLE;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		// VARCHAR gives 255 and any other code gives 20.
		return types[check(column)] == Types.VARCHAR ? 255 : 20;
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		return names[check(column)];
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return names[check(column)];
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		// Reuses the display size, so a VARCHAR column reports precision 255.
		return getColumnDisplaySize(column);
	}

	@Override
	public int getScale(int column) throws SQLException {
		return 0;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		return "";
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return "";
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return types[check(column)];
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		// JDBCType.valueOf throws IllegalArgumentException for a code it does not know;
		// Types.INTEGER gives "INTEGER".
		return JDBCType.valueOf(types[check(column)]).getName();
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return true;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// TINYINT and SMALLINT widen to Integer, and any unlisted code, VARCHAR included, falls
		// through to String.
		switch (types[check(column)]) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return Integer.class.getName();
		case Types.REAL:
			return Float.class.getName();
		case Types.TIMESTAMP:
			return java.sql.Timestamp.class.getName();
		case Types.BIGINT:
			return Long.class.getName();
		case Types.DOUBLE:
			return Double.class.getName();
		case Types.BOOLEAN:
			return Boolean.class.getName();
		default:
			return String.class.getName();
		}
	}

	@Override
	public <T> T unwrap(Class<T> type) throws SQLException {
		// Only this object itself can be returned, since it wraps nothing else.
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
