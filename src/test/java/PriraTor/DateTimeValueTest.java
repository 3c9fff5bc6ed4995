/*
 * Checks how DateTimeValue parses dates, times, fractions and offsets, the message it gives for
 * bad text, its field and week values, and its epoch conversions. Also checks how
 * ElasticsearchQueryBuilder writes a date in a server's named date formats and reads one back.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DateTimeValueTest {

	/**
	 * Passing false to format writes the instant in UTC; the offsets below show it, e.g. 10:30:15
	 * at +01:00 becomes 09:30:15.
	 */
	static String utc(String text) throws ConnectorException {
		return DateTimeValue.parse(text).format("yyyy-MM-dd HH:mm:ss.SSS", false);
	}

	@Test
	void parsesDatesTimesAndZones() throws Exception {
		assertEquals("2020-01-02 10:30:00.000", utc("2020-01-02T10:30Z"));
		assertEquals("2020-01-02 09:30:15.120", utc("2020-01-02 10:30:15.12+01:00"));
		assertEquals("2020-01-02 12:30:15.000", utc("2020-01-02T10:30:15-0200"));
		// A zone may follow a bare date, and an hour alone is enough: midnight at +01 is 23:00 the
		// day before.
		assertEquals("2020-01-01 23:00:00.000", utc("2020-01-02 +01"));
		// without a zone the text is local time, read back unchanged in the local zone
		assertEquals("2020-01-02 00:00:00.000", DateTimeValue.parse("2020-1-2").format("yyyy-MM-dd HH:mm:ss.SSS"));
		// Spaces around the text are trimmed, and a fraction of .5 reads as 500 milliseconds.
		assertEquals("2020-01-02 10:00:00.500", DateTimeValue.parse(" 2020-01-02 10:00:00.5 ").format("yyyy-MM-dd HH:mm:ss.SSS", true));
		// A time alone takes the date 1970-01-01.
		assertEquals("1970-01-01 08:05:09", DateTimeValue.parse("08:05:09").format("yyyy-MM-dd HH:mm:ss"));
		// Without a zone the epoch value matches java.sql.Timestamp, which also reads local time.
		assertEquals(java.sql.Timestamp.valueOf("2021-03-04 05:06:07.8").getTime(), DateTimeValue.parse("2021-03-04 05:06:07.8").getEpochMillis());

		// A literal NULL, month 13, a day past the month's end, a word, empty text, hour 25 and an
		// hour without minutes all fail with the same message.
		for (String bad : new String[] {"NULL", "2020-13-01", "2020-02-30", "yesterday", "", "25:00", "2020-01-02T10"}) {
			ConnectorException e = assertThrows(ConnectorException.class, () -> DateTimeValue.parse(bad), bad);
			assertEquals("'" + bad + "' is not a valid date or time.", e.getMessage());
		}
	}

	@Test
	void fieldsWeeksAndEpochs() throws Exception {
		DateTimeValue d = DateTimeValue.parse("2021-01-01");
		// 1 January 2021 is a Friday in week 53, as ISO numbering counts it, and getDay gives 5
		// for it.
		assertEquals(53, d.getWeek());
		assertEquals(5, d.getDay());
		// addDays changes d in place: 40 days later is 10 February, in week 6.
		d.addDays(40);
		assertEquals(2021, d.getYear());
		assertEquals(2, d.getMonth());
		assertEquals(10, d.getDayOfMonth());
		assertEquals(6, d.getWeek());

		DateTimeValue epoch = DateTimeValue.fromEpochMillis(86400123L, false);
		// false gives UTC, so 86,400,123 ms is one day and 123 ms past the epoch at +00:00;
		// getEpochSeconds drops the milliseconds.
		assertEquals("1970-01-02T00:00:00.123+00:00", epoch.toString());
		assertEquals(86400, epoch.getEpochSeconds());
		// The flag does not move the instant: 86,400 seconds is 86,400,000 ms.
		assertEquals(86400000L, DateTimeValue.fromEpochSeconds(86400, true).getDate().getTime());
		assertEquals("2020-06-10 13:14", DateTimeValue.valueOf("20200610T1314", "yyyyMMdd'T'HHmm").format("yyyy-MM-dd HH:mm"));
	}

	@Test
	void formatDateForServerFormats() throws Exception {
		String day = "2020-06-10";
		// The day has no zone, so millis is local midnight, the value the epoch formats must give.
		long millis = DateTimeValue.parse(day).getEpochMillis();
		assertTrue(ElasticsearchQueryBuilder.formatDate(day, "strict_date_optional_time").startsWith("2020-06-10T00:00:00.000"));
		// Of formats joined by ||, the first is used, and format names match regardless of case.
		assertTrue(ElasticsearchQueryBuilder.formatDate(day, "Date_Optional_Time||epoch_millis").startsWith("2020-06-10T00:00:00.000"));
		assertEquals(String.valueOf(millis), ElasticsearchQueryBuilder.formatDate(day, "epoch_millis"));
		// An empty or null format falls back to epoch milliseconds.
		assertEquals(String.valueOf(millis), ElasticsearchQueryBuilder.formatDate(day, ""));
		assertEquals(String.valueOf(millis), ElasticsearchQueryBuilder.formatDate(day, null));
		assertEquals(String.valueOf(millis / 1000), ElasticsearchQueryBuilder.formatDate(day, "epoch_second"));
		assertEquals("2020-06-10", ElasticsearchQueryBuilder.formatDate(day + " 10:00:00", "date"));
		assertEquals("20200610", ElasticsearchQueryBuilder.formatDate(day, "basic_date||date"));
		// Day 162 is 10 June: 31+29+31+30+31 days before June, plus 10.
		assertEquals("2020-162", ElasticsearchQueryBuilder.formatDate(day, "ordinal_date"));
		assertEquals("2020/06/10", ElasticsearchQueryBuilder.formatDate(day, "yyyy/MM/dd"));
		// 10 June 2020 is the Wednesday of ISO week 24, written as day 3.
		assertEquals("2020-W24-3", ElasticsearchQueryBuilder.formatDate(day, "week_date"));
		assertEquals("2020W243", ElasticsearchQueryBuilder.formatDate(day, "basic_week_date"));
		assertTrue(ElasticsearchQueryBuilder.formatDate(day + " 10:11:12", "strict_basic_week_date_time_no_millis").startsWith("2020W243T101112"));
		assertTrue(ElasticsearchQueryBuilder.formatDate(day + " 10:11:12", "week_date_time").startsWith("2020-W24-3T10:11:12.000"));
		assertEquals("2020-W24", ElasticsearchQueryBuilder.formatDate(day, "weekyear_week"));
		assertEquals("2020-W24-3", ElasticsearchQueryBuilder.formatDate(day, "weekyear_week_day"));
		// Empty text gives null rather than an error.
		assertNull(ElasticsearchQueryBuilder.formatDate("", "date"));
		assertThrows(ConnectorException.class, () -> ElasticsearchQueryBuilder.formatDate("soon", "date"));
		// A server value is read with the first of its formats that reads it, and written in that format.
		assertEquals("2020-06-10", ElasticsearchQueryBuilder.parseDate(day, "date"));
		assertEquals("2020-06-10", ElasticsearchQueryBuilder.parseDate(day, "basic_date||date"));
		// An epoch value is returned as the same number.
		assertEquals("86400000", ElasticsearchQueryBuilder.parseDate("86400000", "epoch_millis"));
		assertThrows(ConnectorException.class, () -> ElasticsearchQueryBuilder.parseDate("soon", "date"));
	}
}
