/*
 * Exercises JSON path extraction, JSON averaging and XPath extraction on small inline documents.
 * extract() runs JsonExtractFormatter over the shared DOC with the given path.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JsonFunctionsTest {
	private static final String DOC = "{\"a\": {\"b\": [1, 2.5, {\"c\": \"x\"}], \"d\": null}}";

	private static String extract(String path) throws Exception {
		return new JsonExtractFormatter().evaluate(new String[] { DOC, path });
	}

	@Test
	void jsonExtractSelectsByPath() throws Exception {
		assertEquals("x", extract("$.a.b[2].c"));
		// A string scalar comes back without its quotes, but an object or array comes back as
		// compact JSON text with no spaces.
		assertEquals("{\"c\":\"x\"}", extract("$['a'].b[2]"));
		assertEquals("[1,2.5,{\"c\":\"x\"}]", extract("$.a.b[*]"));
		// A JSON null and a key that is absent both give a Java null.
		assertNull(extract("$.a.d"));
		assertNull(extract("$.a.z"));
	}

	@Test
	void jsonAvgAveragesTheNumbers() throws Exception {
		// The two matched values average to (1 + 2.5) / 2 = 1.75.
		assertEquals(1.75, new JsonAvgFunction().evaluate(new Object[] { "{\"p\": [{\"v\": 1}, {\"v\": 2.5}]}", "$.p[*].v" }));
		// With no path, the array's items are averaged. The null is skipped, so the result is (1 +
		// 5) / 2 = 3.0 and not 6 / 3.
		assertEquals(3.0, new JsonAvgFunction().evaluate(new Object[] { "[1, null, 5]" }));
		FunctionException e = assertThrows(FunctionException.class, () -> new JsonAvgFunction().evaluate(new Object[] { "[4, \"x\"]" }));
		assertEquals("The value x is not a numeric.", e.getMessage());
	}

	@Test
	void xmlExtractEvaluatesXPath() throws Exception {
		assertEquals("x", new XmlExtractFormatter().evaluate(new String[] { "<a><b id='1'>x</b></a>", "/a/b[@id=1]" }));
	}
}
