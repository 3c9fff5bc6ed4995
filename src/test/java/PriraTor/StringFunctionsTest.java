/*
 * Supplies rows of string function cases to the tests inherited from FunctionCases, and checks the
 * name registry that maps function names to classes. One test clears the registry's private static
 * field by reflection and has four threads look up a name at the same moment, so the first filling
 * of the registry is raced 300 times.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.provider.Arguments;

class StringFunctionsTest extends FunctionCases {

	/**
	 * Each row is one c call: the function object, the expected result, then the arguments; a null
	 * argument or expected null checks null handling.
	 */
	static Stream<Arguments> cases() {
		// Worked cases: CharIndex finds a in banana from position 3 at position 4, counting from
		// 1; Len counts ab plus two trailing spaces as 2; Str fits 123.45 into 5 characters with
		// one decimal as 123.5; Stuff removes 3 characters of abcdef from position 2 and inserts
		// ijklmn; Split with -1 takes the last piece.
		return Stream.of(
				c(new AsciiFormatter(), "65", "A"),
				c(new Char2Formatter(), "A", "65"),
				c(new CharIndexFunction(), "4", "a", "banana", "3"),
				c(new ConcatFormatter(), "ab", "a", null, "b"),
				c(new Contains2Formatter(), "true", "abc", "b"),
				c(new EndsWith2Formatter(), "true", "abc", "bc"),
				c(new FormatFunction(), "2020/01/31", "2020-01-31", "yyyy/MM/dd"),
				c(new FormatFunction(), "1,234.50", "1234.5", "#,##0.00"),
				c(new StartsWith2Formatter(), "false", "abc", "b"),
				c(new IndexOfFormatter(), "-1", "abc", "z"),
				c(new LeftFormatter(), "ab", "abcdef", "2"),
				c(new LenFormatter(), "2", "ab  "),
				c(new LowerFormatter(), "abc", "AbC"),
				c(new LtrimFormatter(), "a ", "  a "),
				c(new NcharFormatter(), "\u20ac", "8364"),
				c(new PatIndexFormatter(), "3", "%ter%", "interesting"),
				c(new QuoteNameFormatter(), "[a]]b]", "a]b"),
				c(new QuoteNameFormatter(), "(a)", "a", ")"),
				c(new Replace2Formatter(), "axcaxc", "abcabc", "b", "x"),
				c(new ReplicateFormatter(), "ababab", "ab", "3"),
				c(new ReverseFormatter(), "cba", "abc"),
				c(new RightFormatter(), "ef", "abcdef", "2"),
				c(new RtrimFormatter(), " a", " a  "),
				c(new SoundexFormatter(), "A261", "Ashcraft"),
				c(new SpaceFormatter(), "   ", "3"),
				c(new StrFormatter(), "123.5", "123.45", "5", "2"),
				c(new StuffFormatter(), "aijklmnef", "abcdef", "2", "3", "ijklmn"),
				c(new Substring2Formatter(), "ab", "abcdef", "0", "3"),
				c(new Trim2Formatter(), "a", "  a  "),
				c(new UnicodeFormatter(), "8364", "\u20ac"),
				c(new UpperFormatter(), "ABC", "abc"),
				c(new UpperFormatter(), null, (String) null),
				c(new PadLeftFunction(), "ab***", "ab", "5", "*"),
				c(new EscapeFormatter(), "a\\'\\'b", "a''b", "'", "\\"),
				c(new EscapeFormatter(), "a''''b", "a'''b", "'", "'"),
				c(new SplitFormatter(), "c", "a,b,c", ",", "-1"));
	}

	@Test
	void registryResolvesTheFunctionsByName() {
		// Lookup takes the full registered name; an unknown name gives null rather than an
		// exception.
		assertEquals(JsonAvgFunction.class, FormatterRegistry.lookup("F.JSON_AVG"));
		assertEquals(PadLeftFunction.class, FormatterRegistry.lookup("F.PADLEFT"));
		assertNull(FormatterRegistry.lookup("F.NOSUCHFUNCTION"));
	}

	@Test
	void registryIsWholeForThreadsThatLookUpTogether() throws Exception {
		java.lang.reflect.Field registry = FormatterRegistry.class.getDeclaredField("registry");
		registry.setAccessible(true);
		java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(4);
		try {
			for (int round = 0; round < 300; round++) {
				// The field is static, so the target object is null; clearing it makes the next
				// lookup build the registry again.
				registry.set(null, null);
				// The barrier holds the four tasks until all are ready, so their first lookups
				// overlap on the empty registry.
				java.util.concurrent.CyclicBarrier start = new java.util.concurrent.CyclicBarrier(4);
				for (java.util.concurrent.Future<Class> found : pool.invokeAll(java.util.Collections.<java.util.concurrent.Callable<Class>>nCopies(4,
						() -> { start.await(); return FormatterRegistry.lookup("RSSBUS.FORMATTERS.YEAR2"); })))
					assertEquals(Year2Formatter.class, found.get());
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void joinsTheValuesOfAnAttribute() throws Exception {
		// The first array holds the values, the second the separator.
		assertEquals("a;b", new JoinFormatter().format(new String[] { "a", "b" }, new String[] { ";" }));
	}
}
