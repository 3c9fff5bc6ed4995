/*
 * Builds ElasticsearchQueryBuilder against a fixed column table and compares its output for parsed
 * SQL with exact JSON or request fields. configure must run on a select before the getters or
 * buildQueryJson; some results, such as the minimum score, are read only after the query is built.
 * Error cases compare the full ConnectorException message.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** SQL parsed by QueryDocument, translated by ElasticsearchQueryBuilder into _source, sort, aggregations and query JSON. */
class ElasticsearchQueryBuilderTest {

	/**
	 * Every column gets other:sourcefield set to its own name; the varargs are name, value pairs,
	 * so their count must be even.
	 */
	static ColumnInfo column(String name, String type, String... attributes) {
		ColumnInfo c = new ColumnInfo();
		c.name = name;
		c.dataType = type;
		c.setAttribute("other:sourcefield", name);
		for (int i = 0; i < attributes.length; i += 2)
			c.setAttribute(attributes[i], attributes[i + 1]);
		return c;
	}

	/** As GetTables describes a type: document metadata, a text field with a keyword sub-field, a keyword, numbers, a date, a geo point. */
	static final IndexMetadata METADATA = new IndexMetadata(new ColumnInfo[] {
			column("_id", "string", "other:isdocmetadata", "true"),
			column("_score", "double", "other:isdocmetadata", "true"),
			column("name", "string", "other:fieldTypes", "keyword", "other:fieldNames", "raw"),
			column("city", "string", "other:analyzed", "false"),
			column("title", "string"),
			column("age", "integer"),
			column("price", "double"),
			column("born", "datetime", "other:serverformat", "strict_date_optional_time"),
			column("loc", "string", "other:valueformat", "aggregate")});

	/**
	 * configure reads the select against METADATA, and the getters return what it stored.
	 */
	static ElasticsearchQueryBuilder builder(QueryDocument document) throws ConnectorException {
		ElasticsearchQueryBuilder builder = new ElasticsearchQueryBuilder();
		builder.configure(document.getSelect(), METADATA);
		return builder;
	}

	static ElasticsearchQueryBuilder builder(String sql) throws ConnectorException {
		return builder(QueryDocumentTest.parse(sql));
	}

	/**
	 * Only the WHERE clause varies, and the document's parameters are passed unbound.
	 */
	static String query(String where) throws ConnectorException {
		QueryDocument d = QueryDocumentTest.parse("SELECT * FROM t WHERE " + where);
		return builder(d).buildQueryJson(d.getSelect(), d.getParameters(), METADATA);
	}

	/**
	 * The bool must form that an AND chain or a single predicate produces.
	 */
	static String must(String clauses) {
		return "{\"bool\":{\"must\":[" + clauses + "]}}";
	}

	/**
	 * Parsing is inside the lambda too, so a message from parse, configure or buildQueryJson is
	 * compared.
	 */
	static void assertFails(String message, String sql) {
		ConnectorException e = assertThrows(ConnectorException.class, () -> {
			QueryDocument d = QueryDocumentTest.parse(sql);
			builder(d).buildQueryJson(d.getSelect(), d.getParameters(), METADATA);
		}, sql);
		assertEquals(message, e.getMessage(), sql);
	}

	@Test
	void selectListAndSort() throws Exception {
		ElasticsearchQueryBuilder b = builder("SELECT name, age, DOCUMENT(*) AS doc FROM t ORDER BY born DESC, name, _id, MAPFIELD(age, 'long') DESC");
		// DOCUMENT(*) is kept as an alias and not listed as a source field.
		assertEquals("[ \"name\", \"age\" ]", b.getSelectList());
		assertEquals("doc", b.getDocumentAlias());
		// Sorts on number and date columns carry unmapped_type long; name sorts on its keyword
		// sub-field name.raw, _id sorts on _uid, and MAPFIELD(age, 'long') sorts on age with the
		// given type.
		assertEquals("[{\"born\":{\"order\":\"desc\",\"unmapped_type\":\"long\"}},{\"name.raw\":{\"order\":\"asc\"}},"
				+ "{\"_uid\":{\"order\":\"asc\"}},{\"age\":{\"order\":\"desc\",\"unmapped_type\":\"long\"}}]", b.getSortClause());
		assertTrue(b.getReturnHits());
		assertEquals("*", builder("SELECT * FROM t").getSelectList());
		assertEquals("", builder("SELECT * FROM t").getSortClause());
		// Selecting _score still fetches the source.
		assertTrue(builder("SELECT _score, name FROM t").getFetchSource());

		assertFails("'nosuch' is not a valid column.", "SELECT nosuch FROM t");
		assertFails("'nosuch' is not a valid column.", "SELECT * FROM t ORDER BY nosuch");
		assertFails("The 'MAPFIELD' function must be in the form: MAPFIELD(column, data_type).", "SELECT * FROM t ORDER BY MAPFIELD(age)");
		assertFails("The DOCUMENT function is only valid with a single '*' parameter.", "SELECT DOCUMENT(name) FROM t");
	}

	@Test
	void comparisons() throws Exception {
		// A string compared with a column that has a keyword sub-field becomes a query_string on
		// the exact field, listing three case forms of the value: upper, lower and capitalized.
		assertEquals(must("{\"query_string\":{\"default_field\":\"name.raw\",\"query\":\"\\\"BOB\\\" OR \\\"bob\\\" OR \\\"Bob\\\"\"}},"
				+ "{\"range\":{\"age\":{\"gt\":3}}}"), query("name = 'bob' AND age > 3"));
		// The analysed title gets one quoted phrase with its hyphen escaped; with a space the
		// value becomes match_phrase instead.
		assertEquals(must("{\"query_string\":{\"default_field\":\"title\",\"query\":\"\\\"a\\\\-b\\\"\"}}"), query("title = 'a-b'"));
		assertEquals(must("{\"match_phrase\":{\"title\":\"big dog\"}}"), query("title = 'big dog'"));
		// <> puts the equality under must_not.
		assertEquals("{\"bool\":{\"must_not\":[{\"query_string\":{\"default_field\":\"age\",\"query\":\"3\"}}]}}", query("age <> 3"));
		// A literal on the left flips the operator, so 9 >= age becomes age lte 9.
		assertEquals(must("{\"range\":{\"age\":{\"gte\":1}}},{\"range\":{\"price\":{\"lt\":2.5}}},{\"range\":{\"age\":{\"lte\":9}}}"),
				query("age >= 1 AND price < 2.5 AND 9 >= age"));
		// An empty string is searched as an empty quoted phrase.
		assertEquals(must("{\"query_string\":{\"default_field\":\"city\",\"query\":\"\\\"\\\"\"}}"), query("city = ''"));
		String range = query("born >= '2020-01-02'");
		assertTrue(range.startsWith("{\"bool\":{\"must\":[{\"range\":{\"born\":{\"gte\":\"2020-01-02T00:00:00.000"), range);
		// Parentheses around one predicate add no nesting.
		assertEquals(must("{\"query_string\":{\"default_field\":\"age\",\"query\":\"1\"}}") , query("(age = 1)"));
		// No WHERE gives null, not an empty query.
		assertNull(builder("SELECT * FROM t").buildQueryJson(QueryDocumentTest.parse("SELECT * FROM t").getSelect(), null, METADATA));
		assertFails("'nosuch' is not a valid column.", "SELECT * FROM t WHERE nosuch = 1");
	}

	@Test
	void inLikeBetweenAndNull() throws Exception {
		// IN becomes a should list with one clause per value; NOT IN puts the same list under
		// must_not.
		assertEquals("{\"bool\":{\"should\":[{\"query_string\":{\"default_field\":\"age\",\"query\":\"1\"}},{\"query_string\":{\"default_field\":\"age\",\"query\":\"2\"}}]}}",
				query("age IN (1, 2)"));
		assertEquals("{\"bool\":{\"must_not\":[{\"query_string\":{\"default_field\":\"age\",\"query\":\"1\"}},{\"query_string\":{\"default_field\":\"age\",\"query\":\"2\"}}]}}",
				query("age NOT IN (1, 2)"));
		// % becomes * and _ becomes ?; name is matched as a wildcard on name.raw, title through a
		// query_string, and city as a wildcard on itself.
		assertEquals(must("{\"wildcard\":{\"name.raw\":\"bo*\"}}"), query("name LIKE 'bo%'"));
		assertEquals(must("{\"query_string\":{\"default_field\":\"title\",\"query\":\"a?c*\"}}"), query("title LIKE 'a_c%'"));
		assertEquals("{\"bool\":{\"must_not\":[{\"wildcard\":{\"city\":\"x?\"}}]}}", query("city NOT LIKE 'x_'"));
		// CONTAINS puts * on both sides of the value.
		assertEquals(must("{\"wildcard\":{\"city\":\"*ab*\"}}"), query("city CONTAINS 'ab'"));
		assertEquals(must("{\"range\":{\"age\":{\"gte\":1}}},{\"range\":{\"age\":{\"lte\":5}}}"), query("age BETWEEN 1 AND 5"));
		// IS NULL becomes must_not exists, IS NOT NULL becomes exists, and OR gives should.
		assertEquals("{\"bool\":{\"should\":[{\"bool\":{\"must_not\":[{\"exists\":{\"field\":\"price\"}}]}},{\"exists\":{\"field\":\"born\"}}]}}",
				query("price IS NULL OR born IS NOT NULL"));
		assertEquals("{\"bool\":{\"must_not\":[{\"exists\":{\"field\":\"born\"}}]}}", query("born IS NULL"));
	}

	@Test
	void negation() throws Exception {
		String age1 = "{\"query_string\":{\"default_field\":\"age\",\"query\":\"1\"}}";
		String price2 = "{\"query_string\":{\"default_field\":\"price\",\"query\":\"2\"}}";
		// NOT is pushed into the predicates: double negations cancel, <> and IS NULL turn back
		// into their positive forms, NOT over AND gives a should of must_nots, and NOT over OR
		// gives a must of must_nots.
		assertEquals("{\"bool\":{\"must_not\":[" + age1 + "]}}", query("NOT age = 1"));
		assertEquals(must(age1), query("NOT (age <> 1)"));
		assertEquals(must(age1), query("NOT NOT age = 1"));
		assertEquals(must("{\"exists\":{\"field\":\"price\"}}"), query("NOT price IS NULL"));
		assertEquals("{\"bool\":{\"should\":[{\"bool\":{\"must_not\":[" + age1 + "]}},{\"bool\":{\"must_not\":[" + price2 + "]}}]}}",
				query("NOT (age = 1 AND price = 2)"));
		assertEquals(must("{\"bool\":{\"must_not\":[" + age1 + "]}},{\"bool\":{\"must_not\":[" + price2 + "]}}"), query("NOT (age = 1 OR price = 2)"));
		// NOT over NOT IN gives the plain IN form, a should list.
		assertEquals("{\"bool\":{\"should\":[" + age1 + ",{\"query_string\":{\"default_field\":\"age\",\"query\":\"2\"}}]}}", query("NOT (age NOT IN (1, 2))"));
		// Inside the negated OR, age < 5 stays a range under must_not and is not rewritten as gte
		// 5.
		assertEquals(must(price2 + ",{\"bool\":{\"must\":[{\"bool\":{\"must_not\":[" + age1 + "]}},{\"bool\":{\"must_not\":[{\"range\":{\"age\":{\"lt\":5}}}]}}]}}"),
				query("price = 2 AND NOT (age = 1 OR age < 5)"));
	}

	@Test
	void idsScoreAndMergedClauses() throws Exception {
		// Each _id predicate becomes its own ids query, and IN lists every value.
		assertEquals("{\"bool\":{\"should\":[{\"ids\":{\"values\":[\"a1\"]}},{\"ids\":{\"values\":[\"b\",\"c\"]}}]}}", query("_id = 'a1' OR _id IN ('b', 'c')"));
		QueryDocument d = QueryDocumentTest.parse("SELECT * FROM t WHERE _score >= 1.5 AND age = 1 AND city = 'y'");
		// For one letter the capitalized form equals the upper-case one, and the repeat is kept:
		// "Y" OR "y" OR "Y".
		ElasticsearchQueryBuilder b = builder(d);
		// the two AND levels beside _score write into one "must" array
		assertEquals(must("{\"query_string\":{\"default_field\":\"age\",\"query\":\"1\"}},{\"query_string\":{\"default_field\":\"city\",\"query\":\"\\\"Y\\\" OR \\\"y\\\" OR \\\"Y\\\"\"}}"),
				b.buildQueryJson(d.getSelect(), d.getParameters(), METADATA));
		// _score >= 1.5 is taken out of the query and returned as the minimum score.
		assertEquals("1.5", b.getMinScore());
		// _id allows no range operator, and _score allows only >= joined by AND.
		assertFails("The > operator is not available for the _id column.", "SELECT * FROM t WHERE _id > 'a'");
		assertFails("The _score column is only filterable using the >= operator.", "SELECT * FROM t WHERE _score < 1");
		assertFails("The _score column is only filterable using the AND operator.", "SELECT * FROM t WHERE _score >= 1 OR age = 1");
	}

	@Test
	void searchFunctions() throws Exception {
		// A search function compared with a string becomes the clause of that name on its column.
		// The literal may stand on either side, and COMMON's second argument becomes
		// cutoff_frequency.
		assertEquals(must("{\"match\":{\"name\":\"big dog\"}},{\"match_phrase\":{\"name\":\"a b\"}},{\"match_phrase_prefix\":{\"name\":\"ab\"}},"
				+ "{\"regexp\":{\"city\":\"a.*\"}},{\"term\":{\"city\":\"X\"}},{\"common\":{\"name\":{\"query\":\"the fox\",\"cutoff_frequency\":0.01}}}"),
				query("MATCH(name) = 'big dog' AND MATCH_PHRASE(name) = 'a b' AND 'ab' = MATCH_PHRASE_PREFIX(name) AND REGEXP(city) = 'a.*' "
						+ "AND TERM(city) = 'X' AND COMMON(name, 0.01) = 'the fox'"));
		// FILTER wraps its predicate in a filter that holds a bool must.
		assertEquals("{\"bool\":{\"filter\":{\"bool\":{\"must\":[{\"term\":{\"city\":\"x\"}}]}}}}", query("FILTER(TERM(city)) = 'x'"));
		// A geo function compared with 1 goes into filter, beside a match_all must.
		String matchAll = ",\"must\":[{\"match_all\":{}}]}}";
		assertEquals("{\"bool\":{\"filter\":{\"geo_distance\":{\"loc\":\"40,-70\",\"distance\":\"12km\"}}" + matchAll,
				query("GEO_DISTANCE(loc, '40,-70', '12km') = 1"));
		assertEquals("{\"bool\":{\"filter\":{\"geo_bounding_box\":{\"loc\":{\"top_left\":[-74.1, 40.73],\"bottom_right\":[-71.12, 40.01]}}}" + matchAll,
				query("GEO_BOUNDING_BOX(loc, '[-74.1, 40.73]', '[-71.12, 40.01]') = 1"));
		// GEO_BOUNDING_BOX takes either two corner arrays or four numbers in the order top, left,
		// bottom, right.
		assertEquals("{\"bool\":{\"filter\":{\"geo_bounding_box\":{\"loc\":{\"top\":40.73,\"left\":-74.1,\"bottom\":40.01,\"right\":-71.12}}}" + matchAll,
				query("GEO_BOUNDING_BOX(loc, 40.73, -74.1, 40.01, -71.12) = 1"));
		assertEquals("{\"bool\":{\"filter\":{\"geo_shape\":{\"loc\":{\"shape\":{\"type\":\"envelope\",\"coordinates\":[[13, 53], [14, 52]]},\"relation\":\"within\"}}}" + matchAll,
				query("GEO_SHAPE(loc, 'envelope', '[[13, 53], [14, 52]]', 'within') = 1"));
		assertEquals("{\"bool\":{\"filter\":{\"geo_polygon\":{\"loc\":{\"points\":[[-70, 40], [-80, 30], [-90, 20]]}}}" + matchAll,
				query("GEO_POLYGON(loc, '[[-70, 40], [-80, 30], [-90, 20]]') = 1"));
		// NOT wraps the whole filter bool in must_not.
		assertEquals("{\"bool\":{\"must_not\":{\"bool\":{\"filter\":{\"geo_distance\":{\"loc\":\"40,-70\",\"distance\":\"12km\"}}" + matchAll + "}}",
				query("NOT GEO_DISTANCE(loc, '40,-70', '12km') = 1"));

		// GEO_DISTANCE needs three arguments; the errors after it cover a wrong argument count or
		// kind, an unknown function and MATCH with a range operator.
		assertFails("The GEO_DISTANCE function must be in the form: GEO_DISTANCE(column, point_lat_lon, distance).", "SELECT * FROM t WHERE GEO_DISTANCE(loc, '40,-70') = 1");
		assertFails("The 'top_left' parameter of the GEO_BOUNDING_BOX is not a valid value.", "SELECT * FROM t WHERE GEO_BOUNDING_BOX(loc, name, '[1, 2]') = 1");
		assertFails("Only one parameter can be used in the MATCH function.", "SELECT * FROM t WHERE MATCH(name, city) = 'x'");
		assertFails("MATCH syntax is invalid.  The parameter must be a valid column.", "SELECT * FROM t WHERE MATCH(1) = 'x'");
		assertFails("The NOSUCH function is not applicable to the predicate.", "SELECT * FROM t WHERE NOSUCH(name) = 'x'");
		assertFails("The MATCH function cannot be used with >, >=, <, or <= operators.", "SELECT * FROM t WHERE MATCH(name) > 'x'");
		assertFails("The COMMON 'cutoff_frequency' parameter must be a numeric value.", "SELECT * FROM t WHERE COMMON(name, age) = 'x'");
	}

	@Test
	void metricAggregations() throws Exception {
		// A lone COUNT(*) is answered by a count function, with no aggregation request.
		ElasticsearchQueryBuilder count = builder("SELECT COUNT(*) FROM t WHERE age > 1");
		assertEquals("COUNT", count.getCountFunction().getName());
		assertEquals(0, count.getAggregations().size());

		Vector<AggregationRequest> aggs = builder("SELECT SUM(price), AVG(price) AS a, MIN(born), MAX(age), COUNT(DISTINCT city), COUNT(name), COUNT(*) FROM t").getAggregations();
		// Names are the lower-cased call, or the alias when given. COUNT(DISTINCT) becomes
		// cardinality, COUNT of a column becomes value_count on its exact field, and COUNT(*)
		// becomes value_count on _uid. A date's result is read from value_as_string, the others
		// from value.
		String[][] expected = {{"sum(price)", "sum", "\"price\"", "value"}, {"a", "avg", "\"price\"", "value"}, {"min(born)", "min", "\"born\"", "value_as_string"},
				{"max(age)", "max", "\"age\"", "value"}, {"count(distinct(city))", "cardinality", "\"city\"", "value"}, {"count(name)", "value_count", "\"name.raw\"", "value"},
				{"count(*)", "value_count", "\"_uid\"", "value"}};
		assertEquals(expected.length, aggs.size());
		for (int i = 0; i < expected.length; i++) {
			AggregationRequest r = aggs.get(i);
			assertEquals(expected[i][0], r.name);
			assertEquals(expected[i][1], r.aggregationType);
			assertEquals("field", r.parameterName);
			assertEquals(expected[i][2], r.parameterValue);
			assertEquals(-1, r.size);
			assertEquals("/json/aggregations/[" + expected[i][0] + "]/" + expected[i][3], r.resultPath);
		}
		// Beside other aggregations COUNT(*) is one more of them, and no count function is set.
		assertNull(builder("SELECT SUM(price), COUNT(*) FROM t").getCountFunction());

		assertFails("'nosuch' is not a valid column.", "SELECT SUM(nosuch) FROM t");
		// SUM does not accept *.
		assertFails("'*' is not a valid column.", "SELECT SUM(*), AVG(price) FROM t");
		assertFails("The 'UPPER' function is not applicable to the projection.", "SELECT UPPER(name) FROM t");
		assertFails("Only one parameter can be used in the 'SUM' function.", "SELECT SUM(age, price) FROM t");
		assertFails("The '_score' column is not applicable to the SUM function.", "SELECT SUM(_score) FROM t");
	}

	@Test
	void groupByAndDistinct() throws Exception {
		ElasticsearchQueryBuilder b = builder("SELECT city, COUNT(*), SUM(price) AS total FROM t GROUP BY city ORDER BY total DESC LIMIT 5");
		// Grouping returns buckets, not hits, and with a LIMIT not all rows are returned.
		assertFalse(b.getReturnHits());
		assertFalse(b.getReturnsAllRows());
		AggregationRequest city = b.getAggregations().get(0);
		assertEquals(1, b.getAggregations().size());
		assertEquals("terms", city.aggregationType);
		assertEquals("\"city\"", city.parameterValue);
		// LIMIT 5 becomes the terms size, and ordering by the alias sorts buckets by the total
		// sub-aggregation.
		assertEquals(5, city.size);
		assertEquals("{\"total\":\"desc\"}", city.order);
		assertEquals("/json/aggregations/[city]/buckets/key", city.resultPath);
		assertEquals("/json/aggregations/[city]/buckets/", city.bucketPath);
		// COUNT(*) is read from each bucket's doc_count and needs no aggregation of its own, hence
		// the empty type; SUM becomes a sub-aggregation under its alias.
		assertEquals("/json/aggregations/[city]/buckets/doc_count", city.subAggregations.get(0).resultPath);
		assertEquals("", city.subAggregations.get(0).aggregationType);
		assertEquals("/json/aggregations/[city]/buckets/[total]/value", city.subAggregations.get(1).resultPath);

		// Each further GROUP BY column nests a terms aggregation inside the one before it. Without
		// a LIMIT the size is Integer.MAX_VALUE, and ordering by a grouped column gives _term asc.
		AggregationRequest outer = builder("SELECT city, name FROM t GROUP BY city, name ORDER BY name").getAggregations().get(0);
		AggregationRequest inner = outer.subAggregations.get(0);
		assertEquals(Integer.MAX_VALUE, outer.size);
		assertEquals("\"name.raw\"", inner.parameterValue);
		assertEquals("{\"_term\":\"asc\"}", inner.order);
		assertEquals("/json/aggregations/[city]/buckets/[name]/buckets/", inner.bucketPath);

		// DISTINCT is built from nested terms aggregations like GROUP BY; LIMIT sets the size, but
		// with an OFFSET the size stays Integer.MAX_VALUE.
		AggregationRequest distinct = builder("SELECT DISTINCT city, age FROM t LIMIT 10").getAggregations().get(0);
		assertEquals(10, distinct.size);
		assertEquals("\"age\"", distinct.subAggregations.get(0).parameterValue);
		assertEquals(Integer.MAX_VALUE, builder("SELECT DISTINCT city FROM t LIMIT 10 OFFSET 5").getAggregations().get(0).size);

		// A selected column must be grouped, neither GROUP BY nor DISTINCT works with *, and the
		// two cannot be combined.
		assertFails("'age' is not specified in the GROUP BY clause and thus cannot be selected.", "SELECT city, age FROM t GROUP BY city");
		assertFails("GROUP BY cannot be used with an asterisk query as non-aggregated columns will be selected.", "SELECT * FROM t GROUP BY city");
		assertFails("SELECT DISTINCT cannot be used with an asterisk query.", "SELECT DISTINCT * FROM t");
		assertFails("Unable to combine a DISTINCT query with a GROUP BY.", "SELECT DISTINCT city FROM t GROUP BY city");
	}

	@Test
	void boundParameterReachesTheQuery() throws Exception {
		QueryDocument d = QueryDocumentTest.parse("SELECT * FROM t WHERE age > ? AND city IN (?, 'b')");
		// Parameters are bound after parsing and before building. The integer appears as a plain
		// number, and the string gets the same three case forms as a literal.
		d.getParameters().get(0).setValue(new ColumnValue(java.sql.Types.INTEGER, 5, null));
		d.getParameters().get(1).setValue(new ColumnValue(LiteralType.STRING, "a"));
		String json = builder(d).buildQueryJson(d.getSelect(), d.getParameters(), METADATA);
		assertTrue(json.contains("{\"range\":{\"age\":{\"gt\":5}}}"), json);
		assertTrue(json.contains("\"query\":\"\\\"A\\\" OR \\\"a\\\" OR \\\"A\\\"\""), json);
	}
}
