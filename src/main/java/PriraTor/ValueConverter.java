package PriraTor;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParsePosition;

class ValueConverter
{
  private int type;
  private Object value;
  private String name;

  /**
   * The value is converted once at construction; the type is kept as given.
   */
  public ValueConverter(int paramInt, Object paramObject)
  {
    this.type = paramInt;
    this.value = convertValue(paramInt, paramObject);
  }

  public ValueConverter(String paramString, int paramInt, Object paramObject) {
    this.type = paramInt;
    this.value = convertValue(paramInt, paramObject);
    this.name = paramString;
  }

  private Object convertValue(int paramInt, Object paramObject) {
    if (paramObject == null) {
      return null;
    }

    // failed conversions fall back to the next block: decimal, time, timestamp; integers fall back to boolean
    booleanCase: {
      timestampCase: {
        timeCase: {
          switch (paramInt) {
          case -6:
          case -5:
          case 4:
          case 5:
            try
            {
              // Booleans become 1 or 0 for integer types.
              if ((paramObject.getClass() == Boolean.class) || (paramObject.getClass() == Boolean.TYPE))
                return ((Boolean)paramObject).booleanValue() ? 1 : 0;
              return paramInt == -5 ? (Object) Long.parseLong(paramObject.toString()) : (Object) Integer.parseInt(paramObject.toString());
            } catch (Exception localException1) {
              // A failed integer parse falls to the true/false text check at the end.
              break booleanCase;
            }
          case 3:
            break;
          case 8:
            if (paramObject.getClass() == Double.TYPE)
              return paramObject;
            try
            {
              return Double.parseDouble(paramObject.toString());
            } catch (Exception localException2) {
              // A failed double parse falls through to decimal parsing.
              break;
            }
          case 12:
            if (paramObject.getClass() == String.class)
              return paramObject;
            return paramObject.toString();
          case 16:
            break booleanCase;
          case 91:
          case 93:
            break timestampCase;
          case 92:
            break timeCase;
          default:
            return paramObject;
          }
          // DecimalFormat with parseBigDecimal returns a BigDecimal, or null when nothing parses
          // at position 0.
          if (paramObject instanceof Number)
            return paramObject;
          try
          {
            DecimalFormat localDecimalFormat = new DecimalFormat();
            localDecimalFormat.setParseBigDecimal(true);
            return localDecimalFormat.parse(paramObject.toString(), new ParsePosition(0));
          }
          catch (Exception localException3) {
          }
        }
        if (paramObject.getClass() == Time.class) {
          return paramObject;
        }
        try {
          return Time.valueOf(paramObject.toString());
        } catch (Exception localException4) {
        }
      }
      if (paramObject.getClass() == Timestamp.class)
        return paramObject;
      try
      {
        return new Timestamp(DateTimeValue.parse(paramObject.toString()).getDate().getTime());
      }
      catch (Exception localException5) {
        // When every fallback fails the original object is kept unchanged.
        return paramObject;
      }
    }
    // Text "true" or "false", in any case, becomes 1 or 0; other text passes through.
    if (paramObject.getClass() == String.class) {
      if (StringUtils.equalsIgnoreCase("true", paramObject.toString()))
        return 1;
      if (StringUtils.equalsIgnoreCase("false", paramObject.toString())) {
        return 0;
      }
    }
    if (paramObject.getClass() == Boolean.class)
      return ((Boolean)paramObject).booleanValue() ? 1 : 0;
    return paramObject;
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

  public void setName(String paramString) {
    this.name = paramString;
  }

  public boolean hasName() {
    return (this.name != null) && (this.name.length() > 0);
  }
}
