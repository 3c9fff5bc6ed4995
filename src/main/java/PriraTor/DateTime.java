/*
 * Wraps a GregorianCalendar that holds one date and time, taking and returning months numbered 1
 * to 12 while the calendar stores them from 0. Values are built from fields or the current time,
 * read back field by field, and converted to and from text with SimpleDateFormat patterns.
 */
package PriraTor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTime {
    /**
     * Set by every constructor, so the getters and format never see null.
     */
    private GregorianCalendar calendar = null;

    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public DateTime() {
        calendar = new GregorianCalendar();
    }

    public DateTime(int year, int month, int day) {
        // attention: month starts from 0 in the GregorianCalendar
        calendar = new GregorianCalendar(year, month - 1, day);
    }

    public DateTime(int year, int month, int day, int hour, int min, int sec) {
        // attention: month starts from 0 in the GregorianCalendar
        calendar = new GregorianCalendar(year, month - 1, day, hour, min, sec);
    }

    public static DateTime parse(String dateTimeStr) throws ConnectorException {
        throw new ConnectorException("parse", "TODO: Doesn't implementation in Java version.");
    }

    public static DateTime parseWithPattern(String dateTimeStr, String dateFormat)
            throws Exception {
        if (dateFormat != null && dateFormat.length() > 0) {
            SimpleDateFormat format = null;
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over; any failure, including a bad pattern or null text, ends in the same
            // exception below without its cause.
            try {
                format = new SimpleDateFormat(dateFormat);
                format.setLenient(false);
                Date d = format.parse(dateTimeStr);
                // Date reports years since 1900 and months from 0, so 1900 and 1 are added to fit
                // this class's constructor; seconds are kept, milliseconds dropped.
                return new DateTime(d.getYear() + 1900, d.getMonth() + 1, d.getDate(), d.getHours(), d.getMinutes(), d.getSeconds());
            } catch (Exception ex) {
            }
            throw new Exception("Error parsing Date value [" + dateTimeStr + "].");
        } else {
            throw new Exception("Error parsing Date value with no format.");
        }
    }

    public static DateTime now() {
        return new DateTime();
    }

    public String toDateTimeString() {
        return format(DateTime.DATETIME_FORMAT);
    }

    public String toDateString() {
        return format(DateTime.DATE_FORMAT);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Returns 0 for values built from explicit fields, and the current millisecond for the
     * no-argument constructor.
     */
    public int getMillisecond() {
        return calendar.get(Calendar.MILLISECOND);
    }

    public String format(String formatStr) {
        // A null or empty pattern falls back to the default date-time pattern; the text uses the
        // JVM's default time zone.
        if (formatStr  == null || formatStr.length() <= 0) {
            formatStr = DEFAULT_DATETIME_FORMAT;
        }
        return new SimpleDateFormat(formatStr).format(calendar.getTime());
    }
}
