/*
 * Exercises mixed-type add, subtract, divide and compare through SimpleDataValue. It then checks
 * that ScalarEvaluator sums and orders a float column held as text, and that VarcharSizeResolver
 * takes its precision from the second argument's column type.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/** AbstractDataValue's arithmetic and comparison across types, as the driver's evaluation uses them. */
class DataValueRulesTest {

	private static Object add(Object a, Object b) throws Exception {
		return AbstractDataValue.add(new SimpleDataValue(a), new SimpleDataValue(b)).getValue();
	}

	private static int compare(Object a, Object b) {
		// Only the sign is kept, so the tests compare against -1, 0 or 1.
		return Integer.signum(new SimpleDataValue(a).compareValues(new SimpleDataValue(b)));
	}

	private static Object date(String text) throws Exception {
		return DateTimeValue.parse(text).getDate();
	}

	@Test
	void addAndSubtractPromoteAcrossTypes() throws Exception {
		// An int plus a long gives a Long; a float with a BigDecimal gives a BigDecimal in either
		// order.
		assertEquals(5L, add(2, 3L));
		assertEquals(new BigDecimal("3.75"), add(1.25f, new BigDecimal("2.5")));
		assertEquals(new BigDecimal("3.75"), add(new BigDecimal("2.5"), 1.25f));
		// A numeric string takes the number's type, giving Integer 5, while two strings are
		// joined.
		assertEquals(5, add("2", 3));
		assertEquals("ab", add("a", "b"));
		assertEquals(-1.5, AbstractDataValue.subtract(new SimpleDataValue(1), new SimpleDataValue(2.5)).getValue());
		// A null operand makes the sum null; a boolean operand throws.
		assertNull(add(null, 1));
		assertThrows(Exception.class, () -> add(true, 1));
	}

	@Test
	void comparisonsAcrossTypes() throws Exception {
		assertEquals(-1, compare(2, 2.5));
		assertEquals(0, compare(3L, 3));
		// "10" is compared as the number 10, so it is above 9, whereas as text it would sort
		// before "9".
		assertEquals(1, compare("10", 9));
		assertEquals(-1, compare("abc", "abd"));
		// A string compared with a date is read as a date.
		assertEquals(1, compare(date("2020-01-02"), "2020-01-01"));
		assertEquals(-1, compare("2019-12-31", date("2020-01-01")));
		// Any value compares greater than null.
		assertEquals(1, compare(1, null));
		assertThrows(RuntimeException.class, () -> compare(date("2020-01-01"), true));
		// a boolean counts as 0 or 1, by sign
		assertEquals(-1, compare(false, new BigDecimal(2)));
		assertEquals(1, compare(new BigDecimal("0.5"), false));
		assertEquals(1, compare(0.5, false));
		assertEquals(1, compare(1.9f, true));
		// 4294967297 is 2^32 + 1; cut to an int it would be 1 and equal true, so the full long
		// must be kept.
		assertEquals(1, compare(4294967297L, true));
		// "true" counts as 1, above false's 0.
		assertEquals(1, compare("true", false));
	}

	@Test
	void averageOfDecimalsKeepsItsFraction() {
		// A BigDecimal divided by 2 stays a BigDecimal and keeps its fraction; an int gives the
		// double 3.5, not 3.
		assertEquals(new BigDecimal("3.5"), AbstractDataValue.divide(new SimpleDataValue(new BigDecimal(7)), 2).getValue());
		assertEquals(3.5, AbstractDataValue.divide(new SimpleDataValue(7), 2).getValue());
	}

	@Test
	void aFloatColumnIsSummedAndOrderedAsANumber() throws Exception {
		ColumnInfo w = new ColumnInfo();
		w.name = "w";
		w.dataType = "float";
		ScalarEvaluator evaluator = new ScalarEvaluator(new IndexMetadata(new ColumnInfo[] {w}));
		DataRow a = new DataRow(), b = new DataRow();
		// The values are stored as text; the column's float type is what makes them numbers.
		a.setValue("w", "10.5");
		b.setValue("w", "9.5");
		evaluator.setGroup(List.of(a, b));
		QueryDocument select = new QueryDocument("SELECT SUM(w), MAX(w) FROM t");
		select.parse();
		assertEquals(20.0f, evaluator.evaluate(select.getSelect().getColumns().get(0), null));
		// MAX is 10.5, so the values are ordered as numbers; as text "9.5" would be greater.
		assertEquals(10.5f, evaluator.evaluate(select.getSelect().getColumns().get(1), null));
	}

	@Test
	void varcharSizeIsTheSecondArgumentsColumnSize() throws Exception {
		ColumnInfo type = new ColumnInfo();
		type.setAttribute("varchar", "40");
		Expression column = new ColumnIdentifier("name", null);
		column.setType(type);
		VarcharSizeResolver resolver = new VarcharSizeResolver(null);
		// The first argument is a literal and the second a column whose varchar attribute is 40;
		// when the second has no type the result is -1.
		assertEquals(40, resolver.getPrecision(List.of(new ColumnNode(new LiteralValue(LiteralType.NUMBER, "1")), new ColumnNode(column))));
		assertEquals(-1, resolver.getPrecision(List.of(new ColumnNode(column), new ColumnNode(new ColumnIdentifier("x", null)))));
	}
}
