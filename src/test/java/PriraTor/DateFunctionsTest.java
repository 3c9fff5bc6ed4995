/*
 * Lists cases for the date functions and checks that the clock functions return the current local
 * or UTC time.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.provider.Arguments;

class DateFunctionsTest extends FunctionCases {

	static Stream<Arguments> cases() {
		// Each case gives the function, the text it should return, then its arguments. One month
		// after 31 January 2020 is 29 February. DATEDIFF counts boundaries crossed, so one day
		// across a year end is 1 year and 10:59:59 to 11:00 is 1 hour. 6 January 2024 is a
		// Saturday, and weeks start on the Sunday after it, so the 7th is week 2 and weekday 1.
		return Stream.of(
				c(new DateAdd2Formatter(), "2020-02-29 00:00:00", "mm", "1", "2020-01-31"),
				c(new DateAdd2Formatter(), "2020-04-30 10:00:00", "quarter", "1", "2020-01-30 10:00"),
				c(new DateDiff2Formatter(), "1", "year", "2019-12-31", "2020-01-01"),
				c(new DateDiff2Formatter(), "1", "week", "2024-01-06", "2024-01-07"),
				c(new DateDiff2Formatter(), "1", "hour", "2020-01-01 10:59:59", "2020-01-01 11:00"),
				c(new DateFromPartsFormatter(), "2020-02-29", "2020", "2", "29"),
				c(new DateNameFormatter(), "Monday", "weekday", "2024-01-01"),
				c(new DateNameFormatter(), "January", "month", "2024-01-01"),
				c(new DateNameFormatter(), "2024", "yy", "2024-01-01"),
				c(new DatePartFormatter(), "2", "week", "2024-01-07"),
				c(new DatePartFormatter(), "1", "dw", "2024-01-07"),
				c(new DatePartFormatter(), "123", "ms", "2024-01-07T10:00:00.123Z"),
				c(new DateTime2FromPartsFormatter(), "2011-08-15 14:23:44.5", "2011", "8", "15", "14", "23", "44", "5", "1"),
				c(new DateTimeFromPartsFormatter(), "2010-12-31 23:59:59.997", "2010", "12", "31", "23", "59", "59", "997"),
				c(new SmallDateTimeFromPartsFormatter(), "2010-12-31 23:59:00", "2010", "12", "31", "23", "59"),
				c(new TimeFromPartsFormatter(), "23:59:59.5", "23", "59", "59", "5", "1"),
				c(new Day2Formatter(), "15", "2020-03-15T23:00:00+02:00"),
				c(new Month2Formatter(), "3", "2020-03-15"),
				c(new Year2Formatter(), "2020", "2020-03-15 10:00:00.123"),
				c(new EomonthFormatter(), "2020-02-29", "2020-01-15", "1"));
	}

	@Test
	void currentDateAndTime() throws Exception {
		// Both clocks are read before the functions run, and each function is paired with the
		// clock it should follow.
		LocalDateTime local = LocalDateTime.now(), utc = LocalDateTime.now(ZoneOffset.UTC);
		Object[][] clocks = { { new GetDateFormatter(), local }, { new CurrentTimestampFormatter(), local },
				{ new SysDateTimeFormatter(), local }, { new UtcDateFormatter(), utc }, { new SysUtcDateTimeFormatter(), utc } };
		for (Object[] clock : clocks) {
			String now = ((ScalarFunction) clock[0]).evaluate(new String[0]);
			// Spaces become 'T' so LocalDateTime.parse reads the returned text; a gap under 60
			// seconds either way passes.
			Duration off = Duration.between((LocalDateTime) clock[1], LocalDateTime.parse(now.replace(' ', 'T')));
			assertTrue(off.abs().toSeconds() < 60, now);
		}
		// CurrentDate returns the ISO date alone, with no time.
		assertEquals(LocalDate.now().toString(), new CurrentDateFormatter().evaluate(new String[0]));
	}
}
