package PriraTor;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time in a time zone. Text without a zone is read in the local time zone.
 */
public class DateTimeValue {
	private static final Pattern DATE_TIME = Pattern.compile(
			"(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?");

	private ZonedDateTime value;

	/** The current date and time. */
	public DateTimeValue() {
		value = ZonedDateTime.now();
	}

	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millis) {
		// Milliseconds become nanoseconds, so millis must be 0 to 999.
		value = ZonedDateTime.of(year, month, day, hour, minute, second, millis * 1000000, ZoneId.systemDefault());
	}

	public DateTimeValue(Date date) {
		value = ZonedDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
	}

	private DateTimeValue(ZonedDateTime value) {
		this.value = value;
	}

	/**
	 * Reads "yyyy-MM-dd", optionally followed by "T" or a space and "HH:mm[:ss[.fraction]]", then
	 * optionally a zone ("Z", "+01:00", "+0100", "+01"); or a time alone, "HH:mm[:ss[.fraction]]", on 1970-01-01.
	 */
	public static DateTimeValue parse(String text) throws ConnectorException {
		// Null reads as empty text, which matches neither pattern and so throws below.
		String value = text == null ? "" : text.trim();
		Matcher m = DATE_TIME.matcher(value);
		try {
			if (m.matches()) {
				// ZoneOffset.of takes each zone form the pattern allows: "Z", "+01", "+0100",
				// "+01:00".
				ZoneId zone = m.group(8) == null ? ZoneId.systemDefault() : ZoneOffset.of(m.group(8));
				LocalTime time = m.group(4) == null ? LocalTime.MIDNIGHT : time(m.group(4), m.group(5), m.group(6), m.group(7));
				// LocalDate.of throws a DateTimeException for a field out of range, e.g. month 13;
				// the catch below turns it into the error.
				return new DateTimeValue(ZonedDateTime.of(LocalDate.of(num(m.group(1)), num(m.group(2)), num(m.group(3))), time, zone));
			}
			// Only text that is not a date is tried as a time alone.
			m = TIME.matcher(value);
			if (m.matches())
				return new DateTimeValue(ZonedDateTime.of(LocalDate.of(1970, 1, 1), time(m.group(1), m.group(2), m.group(3), m.group(4)), ZoneId.systemDefault()));
		} catch (RuntimeException e) {
			// out-of-range fields fall through to the error below
		}
		throw new ConnectorException("DateTimeValue", "'" + text + "' is not a valid date or time.");
	}

	/** Reads the text with a date pattern; without a zone in the pattern it is read in the local time zone. */
	public static DateTimeValue valueOf(String text, String pattern) {
		// Defaulting the hour to 0 lets a date-only pattern still give a time.
		DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendPattern(pattern).parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter();
		// Unlike parse, a mismatch here throws DateTimeParseException, not ConnectorException.
		TemporalAccessor t = formatter.parse(text);
		// A pattern with no date yields 1970-01-01.
		LocalDate date = t.isSupported(ChronoField.EPOCH_DAY) ? LocalDate.from(t) : LocalDate.of(1970, 1, 1);
		ZoneId zone = t.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.ofTotalSeconds(t.get(ChronoField.OFFSET_SECONDS)) : ZoneId.systemDefault();
		return new DateTimeValue(ZonedDateTime.of(date, LocalTime.from(t), zone));
	}

	/** The instant; local sets the local time zone, else UTC. */
	public static DateTimeValue fromEpochMillis(long millis, boolean local) {
		return new DateTimeValue(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), local ? ZoneId.systemDefault() : ZoneOffset.UTC));
	}

	public static DateTimeValue fromEpochSeconds(long seconds, boolean local) {
		return fromEpochMillis(seconds * 1000, local);
	}

	/** Formats with a date pattern in the value's own time zone. */
	public String format(String pattern) {
		return value.format(DateTimeFormatter.ofPattern(pattern));
	}

	/** Formats with a date pattern in the local time zone when local is set, else in UTC. */
	public String format(String pattern, boolean local) {
		// The same instant moved to the other zone before formatting.
		return value.withZoneSameInstant(local ? ZoneId.systemDefault() : ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(pattern));
	}

	public long getEpochMillis() {
		return value.toInstant().toEpochMilli();
	}

	public long getEpochSeconds() {
		return value.toEpochSecond();
	}

	public Date getDate() {
		return Date.from(value.toInstant());
	}

	public int getYear() {
		return value.getYear();
	}

	public int getMonth() {
		return value.getMonthValue();
	}

	public int getDayOfMonth() {
		return value.getDayOfMonth();
	}

	/** The ISO week of the year, 1 to 53. */
	public int getWeek() {
		return value.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	/** The ISO day of the week, 1 (Monday) to 7 (Sunday). */
	public int getDay() {
		return value.getDayOfWeek().getValue();
	}

	public void addDays(int days) {
		value = value.plusDays(days);
	}

	/** ISO 8601 with milliseconds and the offset, e.g. "2020-01-31T10:00:00.000+01:00". */
	@Override
	public String toString() {
		return format("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");
	}

	private static LocalTime time(String hour, String minute, String second, String fraction) {
		// Pads the fraction to nine digits: "5" gives 500,000,000 ns, "123" gives 123,000,000.
		int nanos = fraction == null ? 0 : num((fraction + "00000000").substring(0, 9));
		// LocalTime.of throws for hour 24 or minute 60; parse catches it.
		return LocalTime.of(num(hour), num(minute), second == null ? 0 : num(second), nanos);
	}

	private static int num(String digits) {
		// The patterns pass only digits, nine at most, so the value fits an int.
		return Integer.parseInt(digits);
	}
}
