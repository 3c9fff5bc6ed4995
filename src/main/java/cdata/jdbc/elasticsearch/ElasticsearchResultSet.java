/*
 * Converts a command's column definitions and string-valued data rows into JDBC rows held by
 * RowResultSet. The constructor flattens the columns into label and type arrays. It reads each
 * row's values by each column's source and converts them to the column's type through
 * ScalarEvaluator. Dates coming out of the evaluator are stored as Timestamps, so getTimestamp,
 * getDate and getTime all read that one stored value and build the narrower types from its
 * milliseconds. The owning Statement is kept only to answer getStatement.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ColumnDefinition;
import PriraTor.DataRow;
import PriraTor.RowResultSet;
import PriraTor.ScalarEvaluator;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SELECT: each row's values of the result's columns, as Java values of the columns'
 * JDBC types (text that does not read as the type stays text).
 */
public class ElasticsearchResultSet extends RowResultSet {
    private final Statement statement;

    public ElasticsearchResultSet(Statement statement, List<ColumnDefinition> columns, List<DataRow> rows) {
        // super must be the first statement, so the arrays come from static helpers. All three
        // walk the columns in the same order, so index i in the labels, the types and each row
        // array names the same column.
        super(labels(columns), types(columns), values(columns, rows));
        this.statement = statement;
    }

    private static String[] labels(List<ColumnDefinition> columns) {
        String[] labels = new String[columns.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = columns.get(i).getLabel();
        }
        return labels;
    }

    private static int[] types(List<ColumnDefinition> columns) {
        int[] types = new int[columns.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = columns.get(i).getType();
        }
        return types;
    }

    /**
     * Values are looked up by each column's source, while the label is what the result shows. An
     * empty rows list gives an empty list, not null.
     */
    private static List<Object[]> values(List<ColumnDefinition> columns, List<DataRow> rows) {
        List<Object[]> values = new ArrayList<Object[]>();
        for (DataRow row : rows) {
            Object[] value = new Object[columns.size()];
            for (int i = 0; i < value.length; i++) {
                value[i] = convert(row.getValue(columns.get(i).getSource()), columns.get(i).getType());
            }
            values.add(value);
        }
        return values;
    }

    private static Object convert(String value, int type) {
        Object converted = ScalarEvaluator.toValue(value, type);
        // Any java.util.Date, a Timestamp included, is rebuilt as a Timestamp of the same
        // millisecond, which lets getTimestamp rely on a single stored type. Any other value
        // passes through unchanged.
        return converted instanceof java.util.Date ? new Timestamp(((java.util.Date) converted).getTime()) : converted;
    }

    @Override
    public Statement getStatement() throws SQLException {
        return statement;
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        // A null passes through as SQL NULL. Any other non-Timestamp value, such as text the
        // evaluator left as a String, throws.
        if (value == null || value instanceof Timestamp) {
            return (Timestamp) value;
        }
        throw new SQLException("The value '" + value + "' is not a date.");
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        Timestamp value = getTimestamp(columnIndex);
        // The Date keeps the timestamp's full milliseconds, so its time of day is not zeroed.
        return value == null ? null : new Date(value.getTime());
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        Timestamp value = getTimestamp(columnIndex);
        return value == null ? null : new Time(value.getTime());
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }
}
