/*
 * Maps formatter names of the form RSSBUS.FORMATTERS.NAME to the classes that implement them.
 * lookup builds the table on its first call and answers exact, case-sensitive names from it. Any
 * other name goes to ExtendedFormatterRegistry. find takes the bare function name instead and
 * scans the same table for a key whose last segment matches, with or without a trailing 2.
 */
package PriraTor;

import java.util.Hashtable;

public class FormatterRegistry {

  /**
   * Stays null until the first lookup call fills it. It is written only there, and later calls
   * only read it.
   */
  private static Hashtable<String, Class> registry = null;

  /**
   * Returns the registered class for an exact key, or whatever ExtendedFormatterRegistry.lookup
   * returns for a name not held here. A null name makes Hashtable.containsKey throw
   * NullPointerException.
   */
  public static synchronized Class lookup(String className) {
    // The table is filled lazily on first lookup; the lock keeps other threads out until it is full.
    if (registry == null) {
      registry = new Hashtable<>();

      // Keys must match exactly, so a lowercase or bare name such as UPPER misses here and goes on
      // to the extended registry. No two keys share a last segment, so find's exact match has only
      // one possible result.
      registry.put("RSSBUS.FORMATTERS.ABS2", Abs2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.ACOS", AcosFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ASCII", AsciiFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ASIN", AsinFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ATAN", AtanFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ATN2", Atan2Function.class);
      registry.put("RSSBUS.FORMATTERS.CEILING2", Ceiling2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.CHAR2", Char2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.CHARINDEX", CharIndexFunction.class);
      registry.put("RSSBUS.FORMATTERS.CONCAT", ConcatFormatter.class);
      registry.put("RSSBUS.FORMATTERS.CONTAINS2", Contains2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.COS", CosFormatter.class);
      registry.put("RSSBUS.FORMATTERS.COT", CotFormatter.class);
      registry.put("RSSBUS.FORMATTERS.CURRENT_DATE", CurrentDateFormatter.class);
      registry.put("RSSBUS.FORMATTERS.CURRENT_TIMESTAMP", CurrentTimestampFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DATEADD2", DateAdd2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.DATEDIFF2", DateDiff2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.DATEFROMPARTS", DateFromPartsFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DATENAME", DateNameFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DATEPART", DatePartFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DATETIME2FROMPARTS", DateTime2FromPartsFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DATETIMEFROMPARTS", DateTimeFromPartsFormatter.class);
      registry.put("RSSBUS.FORMATTERS.DAY2", Day2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.DEGREES", DegreesFormatter.class);
      registry.put("RSSBUS.FORMATTERS.EOMONTH", EomonthFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ENDSWITH2", EndsWith2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.EXP", ExpFormatter.class);
      registry.put("RSSBUS.FORMATTERS.EXPR2", Expr2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.FLOOR2", Floor2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.FORMAT", FormatFunction.class);
      registry.put("RSSBUS.FORMATTERS.GETDATE", GetDateFormatter.class);
      registry.put("RSSBUS.FORMATTERS.GETUTCDATE", UtcDateFormatter.class);
      registry.put("RSSBUS.FORMATTERS.INDEXOF", IndexOfFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ISDATE", IsDateFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ISNULL", IsNullFormatter.class);
      registry.put("RSSBUS.FORMATTERS.JSON_EXTRACT", JsonExtractFormatter.class);
      registry.put("RSSBUS.FORMATTERS.LEFT", LeftFormatter.class);
      registry.put("RSSBUS.FORMATTERS.LEN", LenFormatter.class);
      registry.put("RSSBUS.FORMATTERS.LOG", LogFormatter.class);
      registry.put("RSSBUS.FORMATTERS.LOG10", Log10Formatter.class);
      registry.put("RSSBUS.FORMATTERS.LOWER", LowerFormatter.class);
      registry.put("RSSBUS.FORMATTERS.LTRIM", LtrimFormatter.class);
      registry.put("RSSBUS.FORMATTERS.MONTH2", Month2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.NCHAR", NcharFormatter.class);
      registry.put("RSSBUS.FORMATTERS.PATINDEX", PatIndexFormatter.class);
      registry.put("RSSBUS.FORMATTERS.PI", PiFormatter.class);
      registry.put("RSSBUS.FORMATTERS.POWER", PowerFormatter.class);
      registry.put("RSSBUS.FORMATTERS.QUOTENAME", QuoteNameFormatter.class);
      registry.put("RSSBUS.FORMATTERS.RADIANS", RadiansFormatter.class);
      registry.put("RSSBUS.FORMATTERS.RAND2", Rand2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.REPLACE2", Replace2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.REPLICATE", ReplicateFormatter.class);
      registry.put("RSSBUS.FORMATTERS.REVERSE", ReverseFormatter.class);
      registry.put("RSSBUS.FORMATTERS.RIGHT", RightFormatter.class);
      registry.put("RSSBUS.FORMATTERS.ROUND2", Round2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.RTRIM", RtrimFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SIGN", SignFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SIN", SinFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SMALLDATETIMEFROMPARTS", SmallDateTimeFromPartsFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SOUNDEX", SoundexFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SPACE", SpaceFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SQRT2", Sqrt2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.SQUARE", SquareFormatter.class);
      registry.put("RSSBUS.FORMATTERS.STARTSWITH2", StartsWith2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.STR", StrFormatter.class);
      registry.put("RSSBUS.FORMATTERS.STUFF", StuffFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SUBSTRING2", Substring2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.SYSDATETIME", SysDateTimeFormatter.class);
      registry.put("RSSBUS.FORMATTERS.SYSUTCDATETIME", SysUtcDateTimeFormatter.class);
      registry.put("RSSBUS.FORMATTERS.TAN", TanFunction.class);
      registry.put("RSSBUS.FORMATTERS.TIMEFROMPARTS", TimeFromPartsFormatter.class);
      registry.put("RSSBUS.FORMATTERS.TRIM2", Trim2Formatter.class);
      registry.put("RSSBUS.FORMATTERS.TOSTRING", ToStringFormatter.class);
      registry.put("RSSBUS.FORMATTERS.UNICODE", UnicodeFormatter.class);
      registry.put("RSSBUS.FORMATTERS.UPPER", UpperFormatter.class);
      registry.put("RSSBUS.FORMATTERS.XML_EXTRACT", XmlExtractFormatter.class);
      registry.put("RSSBUS.FORMATTERS.YEAR2", Year2Formatter.class);
    }

    // A name registered here returns its class without consulting the extended registry, so an
    // entry here shadows one of the same name there.
    if (registry.containsKey(className))
      return registry.get(className);

    // Not registered here; defer to the next registry
    return ExtendedFormatterRegistry.lookup(className);
  }

  /**
   * The class of a function by the name SQL calls it, e.g. UPPER: the entry whose name after its
   * last dot is that name, else the extended registry's, else the entry of that name with a 2
   * (ROUND is ROUND2); null when there is none.
   */
  public static Class find(String name) {
    // Calling lookup first ensures the table is filled before keySet is read. Its answer is also
    // the fallback when no key's last segment matches exactly.
    Class found = lookup(name);
    for (String key : registry.keySet()) {
      // The last segment is the text after the final dot: RSSBUS.FORMATTERS.JSON_EXTRACT gives
      // JSON_EXTRACT.
      String bare = key.substring(key.lastIndexOf('.') + 1);
      // An exact last-segment match returns at once and wins over lookup's answer, so
      // find("UPPER") gives UpperFormatter.
      if (bare.equals(name))
        return registry.get(key);
      // The 2-suffixed entry is used only when lookup returned null. In that case find("ROUND")
      // gets Round2Formatter and find("ATN") gets Atan2Function.
      if (found == null && bare.equals(name + "2"))
        found = registry.get(key);
    }
    // This is null only when lookup, the exact scan and the suffix scan all found nothing.
    return found;
  }
}
