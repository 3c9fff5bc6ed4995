/*
 * Checks three small pieces with fixed inputs: DateTime building, formatting and strict pattern
 * parsing; SqlErrorState constants that hand out detailed copies; and the FeatureFlags answers for
 * a set of flag values. The tests share no state.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SmallRulesTest {
	@Test
	void dateTimeCountsMonthsFromOneAndParsesStrictly() throws Exception {
		// A leap-day value is accepted, and month 2 reads back as 2, so months count from one.
		DateTime date = new DateTime(2024, 2, 29, 13, 5, 9);
		assertEquals(2, date.getMonth());
		assertEquals("2024-02-29 13:05:09", date.toDateTimeString());
		assertEquals("2024-02-29", date.toDateString());
		// An empty pattern gives the same text as toDateTimeString.
		assertEquals("2024-02-29 13:05:09", date.format(""));
		assertEquals("29/02/24", date.format("dd/MM/yy"));

		DateTime parsed = DateTime.parseWithPattern("03.12.2023 07:08", "dd.MM.yyyy HH:mm");
		assertEquals("2023-12-03 07:08:00", parsed.toDateTimeString());
		// Strict parsing rejects a day the month lacks instead of rolling it into the next month,
		// and the message quotes the input in brackets.
		assertEquals("Error parsing Date value [2023-02-30].",
				assertThrows(Exception.class, () -> DateTime.parseWithPattern("2023-02-30", "yyyy-MM-dd")).getMessage());
		assertEquals("Error parsing Date value with no format.",
				assertThrows(Exception.class, () -> DateTime.parseWithPattern("2023-02-03", null)).getMessage());
		assertThrows(ConnectorException.class, () -> DateTime.parse("2023-02-03"));
	}

	@Test
	void sqlErrorStateDetailLeavesTheSharedStateAlone() {
		// withDetail returns a new object with the same code and SQL state, so the shared constant
		// keeps its empty detail.
		SqlErrorState state = SqlErrorState.SYNTAX_ERROR.withDetail("near FROM");
		assertNotSame(SqlErrorState.SYNTAX_ERROR, state);
		assertEquals(1064, state.getCode());
		assertEquals("42000", state.getSqlState());
		assertEquals("near FROM", state.getDetail());
		assertEquals("", SqlErrorState.SYNTAX_ERROR.getDetail());
		assertEquals("gone", SqlErrorState.extractMessage(new Exception("gone")));
	}

	@Test
	void featureFlagsOutsideTheDesktopServer() {
		assertTrue(FeatureFlags.isFeatureSupported(FeatureFlags.FUNC_1));
		assertFalse(FeatureFlags.isFeatureSupported(FeatureFlags.FUNC_9));
		for (int flag : new int[] { FeatureFlags.FUNC_2, FeatureFlags.FUNC_5, FeatureFlags.FUNC_10, FeatureFlags.FUNC_12 })
			assertTrue(FeatureFlags.isFeatureSupported(flag));
		for (int flag : new int[] { 6, FeatureFlags.FUNC_11, 0, 13 })
			assertFalse(FeatureFlags.isFeatureSupported(flag));
	}
}
