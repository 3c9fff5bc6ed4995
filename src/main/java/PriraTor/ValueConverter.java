/*
 * Converts a value into a Java object suited to a java.sql.Types code when the object is built,
 * and keeps the type, the converted value and an optional name. convertValue uses nested labeled
 * blocks so that a failed conversion continues into the next block. Any value it cannot convert is
 * returned unchanged, except where the decimal parse yields null.
 */
package PriraTor;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.ParsePosition;

class ValueConverter
{
  private int type;
  private Object value;
  private String name;

  public ValueConverter(int type, Object value)
  {
    this.type = type;
    this.value = convertValue(type, value);
  }

  public ValueConverter(String name, int type, Object value) {
    this.type = type;
    this.value = convertValue(type, value);
    this.name = name;
  }

  private Object convertValue(int type, Object value) {
    // A null value stays null for every type.
    if (value == null) {
      return null;
    }

    // failed conversions fall back to the next block: decimal, time, timestamp; integers fall back to boolean
    booleanCase: {
      timestampCase: {
        timeCase: {
          switch (type) {
          // Booleans become 1 or 0, BIGINT strings parse as Long and the rest as Integer. For
          // example, "12" gives 12, "true" gives 1 through the boolean block, and "abc" is
          // returned unchanged.
          case Types.TINYINT:
          case Types.BIGINT:
          case Types.INTEGER:
          case Types.SMALLINT:
            try
            {
              if ((value.getClass() == Boolean.class) || (value.getClass() == Boolean.TYPE))
                return ((Boolean)value).booleanValue() ? 1 : 0;
              return type == Types.BIGINT ? (Object) Long.parseLong(value.toString()) : (Object) Integer.parseInt(value.toString());
            } catch (Exception e) {
              break booleanCase;
            }
          case Types.DECIMAL:
            break;
          // A string that is not a double falls through to the decimal parse below.
          case Types.DOUBLE:
            if (value.getClass() == Double.TYPE)
              return value;
            try
            {
              return Double.parseDouble(value.toString());
            } catch (Exception e) {
              break;
            }
          case Types.VARCHAR:
            if (value.getClass() == String.class)
              return value;
            return value.toString();
          // BOOLEAN maps "true"/"false" strings and Boolean objects to 1 or 0.
          case Types.BOOLEAN:
            break booleanCase;
          case Types.DATE:
          case Types.TIMESTAMP:
            break timestampCase;
          case Types.TIME:
            break timeCase;
          default:
            return value;
          }
          // DecimalFormat with a ParsePosition signals failure by returning null, so an
          // unparseable string gives null here. A leading number is parsed in the default locale,
          // so "12abc" gives 12.
          if (value instanceof Number)
            return value;
          try
          {
            DecimalFormat format = new DecimalFormat();
            format.setParseBigDecimal(true);
            return format.parse(value.toString(), new ParsePosition(0));
          }
          catch (Exception e) {
          }
        }
        // TIME accepts Time objects or "hh:mm:ss" text; other text falls through to the timestamp
        // block.
        if (value.getClass() == Time.class) {
          return value;
        }
        try {
          return Time.valueOf(value.toString());
        } catch (Exception e) {
        }
      }
      // DATE values also become Timestamp, and text that DateTimeValue cannot parse is returned
      // unchanged.
      if (value.getClass() == Timestamp.class)
        return value;
      try
      {
        return new Timestamp(DateTimeValue.parse(value.toString()).getDate().getTime());
      }
      catch (Exception e) {
        return value;
      }
    }
    // Other strings and objects are returned unchanged.
    if (value.getClass() == String.class) {
      if (StringUtils.equalsIgnoreCase("true", value.toString()))
        return 1;
      if (StringUtils.equalsIgnoreCase("false", value.toString())) {
        return 0;
      }
    }
    if (value.getClass() == Boolean.class)
      return ((Boolean)value).booleanValue() ? 1 : 0;
    return value;
  }

  public int getType()
  {
    return this.type;
  }

  public Object getValue() {
    return this.value;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * False for both a null and an empty name.
   */
  public boolean hasName() {
    return (this.name != null) && (this.name.length() > 0);
  }
}
