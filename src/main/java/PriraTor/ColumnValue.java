/*
 * Wraps one value together with a SQL type code and a coarse LiteralType, and keeps the two in
 * step. The string constructors derive the type code from the LiteralType. The object constructor
 * derives the LiteralType from the type code through typeFor. Every typed getter reads the value
 * through getString and converts the text with StringUtils, using the stored locale. When
 * columnNames is non-empty, its first entry is passed to DateTimeValue.format to render date
 * values.
 */
package PriraTor;

import java.sql.Types;
import java.util.Locale;

/**
 * A class encapsulating all information on a value.
 *
 */
public class ColumnValue implements ValueHolder
{
    //
    // constants
    //
    
    private static final int TYPE_BOOLEAN = 16;
    /**
     * These mirror the java.sql.Types codes of the same names, which lets them be used as case
     * labels in typeFor next to Types.NULL.
     */
    private static final int TYPE_DATE = 91;
    private static final int TYPE_TIMESTAMP = 93;
    private static final int TYPE_DECIMAL = 3;
    private static final int TYPE_DOUBLE = 8;
    private static final int TYPE_TINYINT = -6;
    private static final int TYPE_SMALLINT = 5;
    private static final int TYPE_INTEGER = 4;
    private static final int TYPE_BIGINT = -5;
    private static final int TYPE_FLOAT = 6;
    private static final int TYPE_VARCHAR = 12;
    private static final int TYPE_TIME = 92;
    
    /**
     * getNullValue returns this same instance on every call. Because NULL is neither NUMBER nor
     * BOOLEAN, its type code is the varchar code.
     */
    private static ColumnValue NULL_VALUE = new ColumnValue(LiteralType.NULL, "NULL");
    
    //
    // members
    //
    
    protected int sqlType;

    protected LiteralType valueType;

    protected Object value;

    protected Locale locale;

    private DateTimeValue parsedValue;

    private String[] columnNames = null;
    
    //
    // constructors
    //
    
    public ColumnValue(LiteralType type, String value)
    {
        // The locale is null here, so numeric parsing uses whatever StringUtils does with a null
        // locale.
        this(type, value, null);
    }

    public ColumnValue(LiteralType type, String value, Locale locale)
    {
        this.valueType = type;
        if (type == LiteralType.NUMBER)
        {
            // Any type other than NUMBER and BOOLEAN, including DATETIME and NULL, is stored with
            // the varchar code.
            this.sqlType = TYPE_DOUBLE;
        }
        else if (type == LiteralType.BOOLEAN)
        {
            this.sqlType = TYPE_BOOLEAN;
        }
        else
        {
            this.sqlType = TYPE_VARCHAR;
        }
        this.value = value;
        this.locale = locale;
    }

    public ColumnValue(int sqlType, Object value, String [] columnNames)
    {
        this.sqlType = sqlType;
        // The locale is left null with this constructor. A null value gives LiteralType.NULL
        // whatever the type code is.
        this.valueType = typeFor(sqlType, value);
        this.value = value;
        this.columnNames = columnNames;
    }

    private ColumnValue()
    {
    }
    
    //
    // public operations
    //
    
    public int getSqlType()
    {
        return sqlType;
    }

    public LiteralType getValueType()
    {
        return valueType;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public Object getValue()
    {
        return value;
    }

    public String getString(String def)
    {
        if (value != null)
        {
            // A DateTimeValue is rendered with the first column name only when columnNames is
            // non-empty. Otherwise, like every other value, it falls back to toString.
            if (this.columnNames != null && this.columnNames.length > 0 && value instanceof DateTimeValue)
            {
                return ((DateTimeValue)value).format(this.columnNames[0]);
            }
            return value.toString();
        }
        return def;
    }

    public String getFormattedString(String def, boolean isLocalTime) throws Exception
    {
        if (value != null)
        {
            if (this.columnNames != null && this.columnNames.length > 0 && value instanceof DateTimeValue)
            {
                return ((DateTimeValue)value).format(this.columnNames[0], isLocalTime);
            }
            else if (value instanceof String)
            {
                if (this.columnNames != null && this.columnNames.length > 0){
                    return DateTimeValue.parse((String)value).format(this.columnNames[0], isLocalTime);
                }else {
                    return (String) value;
                }
            }
        }
        return def;
    }

    // Date values need parsing
    public DateTimeValue parseValue(DateTimeValue def) throws Exception
    {
        if (parsedValue == null)
        {
            String raw = getString(null);
            if (StringUtils.isEmpty(raw))
            {
                // Empty or null text returns def without caching, so a later call parses again. A
                // successful parse is cached and reused by later calls and by clone.
                return def;
            }

            parsedValue = DateTimeValue.parse(raw);
        }
        return parsedValue;
    }

    // Numeric values need parsing
    public int getIntValue(int def) throws Exception
    {
        // Because the text comes from getString, a DateTimeValue with column names is formatted
        // first and then parsed as a number.
        String raw = getString(null);
        return StringUtils.toInt(raw, def, locale);
    }

    // Numeric values need parsing
    public double getDoubleValue(double def) throws Exception
    {
        String raw = getString(null);
        return StringUtils.toDouble(raw, def, locale);
    }

    // Numeric values need parsing
    public float getFloatValue(float def) throws Exception
    {
        String raw = getString(null);
        return StringUtils.toFloat(raw, def, locale);
    }

    // Numeric values need parsing
    public Object getObjectValue(Object def) throws Exception
    {
        String raw = getString(null);
        if (raw == null)
        {
            return def;
        }
        else
        {
            try
            {
                // Whole-number text is tried first. If that conversion throws, the same text is
                // read as a double with 0.0 as the default, so def is used only when there is no
                // value at all.
                return StringUtils.toInteger(raw);
            }
            catch (Exception e)
            {
                // Let's try it as a double
                return StringUtils.toDouble(raw, 0.0, locale);
            }
        }
    }

    public boolean getBooleanValue(boolean def) throws Exception
    {
        String raw = getString(null);

        return StringUtils.toBoolean(raw, def);
    }

    public static ColumnValue getNullValue()
    {
        return NULL_VALUE;
    }

    //
    // private operations
    //

    private static LiteralType typeFor(int sqlType, Object value)
    {
        // Checked before the switch, so a numeric code with a null value still yields NULL. Codes
        // not listed below yield UNKNOWN.
        if (value == null)
        {
            return LiteralType.NULL;
        }

        switch (sqlType)
        {
        case TYPE_TINYINT:
        case TYPE_BIGINT:
        case TYPE_DECIMAL:
        case TYPE_INTEGER:
        case TYPE_SMALLINT:
        case TYPE_FLOAT:
        case TYPE_DOUBLE:
            return LiteralType.NUMBER;
        case Types.NULL:
            return LiteralType.NULL;
        case TYPE_VARCHAR:
            return LiteralType.STRING;
        case TYPE_BOOLEAN:
            return LiteralType.BOOLEAN;
        case TYPE_DATE:
        case TYPE_TIME:
        case TYPE_TIMESTAMP:
            return LiteralType.DATETIME;
        default:
            return LiteralType.UNKNOWN;
        }
    }

    @Override
    public Object clone() 
    {
        // Uses the private no-argument constructor, so no type is derived again; every field comes
        // from copyFrom.
        ColumnValue result = new ColumnValue();
        result.copyFrom(this);
        return result;
    }
    
    protected void copyFrom(ColumnValue other)
    {
        sqlType = other.sqlType;
        valueType = other.valueType;
        value = other.value;
        // The cached date gets its own DateTimeValue built from the date, while value and
        // columnNames stay shared with the source.
        parsedValue = other.parsedValue == null ? null : new DateTimeValue(other.parsedValue.getDate());
        columnNames = other.columnNames;
        locale = other.locale;
    }
    
}
