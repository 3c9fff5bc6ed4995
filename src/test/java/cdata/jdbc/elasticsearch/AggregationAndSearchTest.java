/*
 * Runs SQL through the JDBC driver against an index named aggs with type sale, loaded once before
 * all tests with five documents, and compares the rows it returns. Rows come back as values joined
 * by |, and rows() sorts them unless the query has ORDER BY, so unordered results compare whatever
 * order the server returns them in. The tests cover aggregates, grouping and DISTINCT, text and
 * geo search functions, _score, _id, DOCUMENT(*) and MAPFIELD, and the errors raised for queries
 * the driver refuses.
 */
package cdata.jdbc.elasticsearch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AggregationAndSearchTest {

    /** Index aggs, type sale: five documents; e has no price, place or area. */
    @BeforeAll
    static void indexSales() throws Exception {
        // title is analyzed text with a keyword sub-field, and place and area are geo types, so
        // the text and geo functions have fields to work on.
        EsNode.createIndex("aggs", "sale", "\"name\":{\"type\":\"keyword\"},\"title\":{\"type\":\"text\",\"fields\":{\"raw\":{\"type\":\"keyword\"}}},"
                + "\"city\":{\"type\":\"keyword\"},\"price\":{\"type\":\"double\"},\"qty\":{\"type\":\"integer\"},"
                + "\"sold\":{\"type\":\"date\"},\"paid\":{\"type\":\"boolean\"},\"place\":{\"type\":\"geo_point\"},"
                + "\"area\":{\"type\":\"geo_shape\"}");
        // Documents carry no _id; the tests below find them numbered 1 to 5 in this order, and e
        // also lacks sold.
        String[] docs = {
            "{\"name\":\"a\",\"title\":\"quick brown fox\",\"city\":\"Oslo\",\"price\":10.5,\"qty\":1,\"sold\":\"2020-01-01\",\"paid\":true,\"place\":\"59.91,10.75\",\"area\":{\"type\":\"point\",\"coordinates\":[10.75,59.91]}}",
            "{\"name\":\"b\",\"title\":\"lazy brown dog\",\"city\":\"Oslo\",\"price\":20,\"qty\":2,\"sold\":\"2020-01-02\",\"paid\":false,\"place\":\"59.92,10.76\",\"area\":{\"type\":\"point\",\"coordinates\":[10.76,59.92]}}",
            "{\"name\":\"c\",\"title\":\"quick red fox jumps\",\"city\":\"Bergen\",\"price\":30,\"qty\":3,\"sold\":\"2020-02-01\",\"paid\":true,\"place\":\"60.39,5.32\",\"area\":{\"type\":\"point\",\"coordinates\":[5.32,60.39]}}",
            "{\"name\":\"d\",\"title\":\"the dog sleeps\",\"city\":\"Bergen\",\"price\":40,\"qty\":4,\"sold\":\"2020-03-01\",\"paid\":false,\"place\":\"60.40,5.33\",\"area\":{\"type\":\"point\",\"coordinates\":[5.33,60.40]}}",
            "{\"name\":\"e\",\"title\":\"a fox\",\"city\":\"Paris\",\"qty\":5,\"paid\":true}"};
        EsNode.bulk("aggs", "sale", docs);
    }

    /** Each row's values joined by '|', sorted unless the query orders them. */
    private static List<String> rows(String settings, String sql) throws Exception {
        List<String> rows = EsNode.rows(settings, sql);
        // The check is a plain substring test on the SQL text.
        if (!sql.contains("ORDER BY")) {
            Collections.sort(rows);
        }
        return rows;
    }

    private static String names(String settings, String where) throws Exception {
        return String.join(",", rows(settings, "SELECT name FROM aggs.sale WHERE " + where));
    }

    @Test
    void aggregatesAloneAndTogether() throws Exception {
        assertEquals(List.of("5"), rows("", "SELECT COUNT(*) FROM aggs.sale"));
        assertEquals(List.of("2"), rows("", "SELECT COUNT(*) AS n FROM aggs.sale WHERE city = 'Oslo'"));
        // Prices sum to 10.5 + 20 + 30 + 40 = 100.5; e has none and adds nothing.
        assertEquals(List.of("100.5|5"), rows("", "SELECT SUM(price), COUNT(*) FROM aggs.sale"));
        // qty >= 3 keeps c, d and e: three rows, with prices 30 + 40 = 70.0.
        assertEquals(List.of("3|70.0"), rows("", "SELECT COUNT(*), SUM(price) FROM aggs.sale WHERE qty >= 3"));
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT COUNT(price) AS priced, COUNT(DISTINCT city), AVG(price), MIN(qty), MAX(sold) AS last, SUM(qty) FROM aggs.sale");
            ResultSetMetaData md = rs.getMetaData();
            assertEquals("priced", md.getColumnLabel(1));
            assertEquals("count(distinct(city))", md.getColumnLabel(2));
            assertEquals("last", md.getColumnLabel(5));
            // MIN over the integer qty still reports DOUBLE, while both counts are BIGINT.
            int[] types = {Types.BIGINT, Types.BIGINT, Types.DOUBLE, Types.DOUBLE, Types.TIMESTAMP, Types.DOUBLE};
            for (int i = 0; i < types.length; i++) {
                assertEquals(types[i], md.getColumnType(i + 1), md.getColumnLabel(i + 1));
            }
            assertTrue(rs.next());
            // COUNT(price) is 4 because e has no price; AVG is 100.5 / 4 = 25.125; SUM(qty) is 1 +
            // 2 + 3 + 4 + 5 = 15.
            assertEquals(4L, rs.getObject(1));
            assertEquals(3L, rs.getObject(2));
            assertEquals(25.125, rs.getDouble(3));
            assertEquals(1.0, rs.getDouble(4));
            assertEquals(Timestamp.valueOf("2020-03-01 00:00:00"), rs.getTimestamp("last"));
            assertEquals(15.0, rs.getDouble(6));
        }
    }

    @Test
    void groupsAndDistinctRows() throws Exception {
        // Paris holds only e, so its SUM(price) is 0.0, whereas MAX(price) below gives null for
        // the same group.
        assertEquals(List.of("Bergen|2|70.0", "Oslo|2|30.5", "Paris|1|0.0"),
                rows("", "SELECT city, COUNT(*), SUM(price) AS total FROM aggs.sale GROUP BY city"));
        // AVG(qty): Paris 5, Bergen (3 + 4) / 2 = 3.5, Oslo (1 + 2) / 2 = 1.5, ordered by the
        // alias.
        assertEquals(List.of("Paris|5.0", "Bergen|3.5", "Oslo|1.5"), rows("", "SELECT city, AVG(qty) AS a FROM aggs.sale GROUP BY city ORDER BY a DESC"));
        assertEquals(List.of("Paris|5|null", "Oslo|1|10.5", "Oslo|2|20.0", "Bergen|3|30.0", "Bergen|4|40.0"),
                rows("", "SELECT city, qty, MAX(price) FROM aggs.sale GROUP BY city, qty ORDER BY city DESC"));
        // OFFSET 1 skips Bergen, the first city in order.
        assertEquals(List.of("Oslo", "Paris"), rows("", "SELECT city FROM aggs.sale GROUP BY city ORDER BY city LIMIT 2 OFFSET 1"));
        assertEquals(List.of("false|2", "true|3"), rows("", "SELECT paid, COUNT(*) FROM aggs.sale GROUP BY paid"));
        assertEquals(List.of("2020-01-01 00:00:00.0|1"), rows("", "SELECT sold, COUNT(qty) FROM aggs.sale WHERE qty = 1 GROUP BY sold"));
        // PageSize=2 is smaller than the three distinct cities, yet all three come back.
        assertEquals(List.of("Bergen", "Oslo", "Paris"), rows("PageSize=2;", "SELECT DISTINCT city FROM aggs.sale"));
        // The three rows kept by LIMIT are the lowest city and qty pairs.
        assertEquals(List.of("Bergen|3", "Bergen|4", "Oslo|1"), rows("", "SELECT DISTINCT city, qty FROM aggs.sale LIMIT 3"));
        assertEquals(List.of("lazy brown dog", "the dog sleeps"), rows("", "SELECT DISTINCT title FROM aggs.sale WHERE MATCH(title) = 'dog'"));
    }

    @Test
    void textSearchFunctions() throws Exception {
        // MATCH analyzes the text, so fox is found in a, c and e, while the phrase and prefix
        // forms below need the words in order.
        assertEquals("a,c,e", names("", "MATCH(title) = 'fox'"));
        assertEquals("a", names("", "MATCH_PHRASE(title) = 'brown fox'"));
        assertEquals("c", names("", "MATCH_PHRASE_PREFIX(title) = 'quick re'"));
        assertEquals("a,b,c", names("", "REGEXP(name) = '[a-c]'"));
        assertEquals("a,b", names("", "TERM(city) = 'Oslo'"));
        assertEquals("d", names("", "COMMON(title, 0.01) = 'the dog'"));
        assertEquals("c,d", names("", "FILTER(TERM(city)) = 'Bergen'"));
        // qty > 1 drops a, leaving c with qty 3 and e with qty 5.
        assertEquals("c,e", names("", "FILTER(MATCH(title)) = 'fox' AND qty > 1"));
        assertEquals("b,d", names("", "NOT MATCH(title) = 'fox'"));
    }

    @Test
    void geoFunctions() throws Exception {
        // b lies 0.01 degrees of latitude from a, about a kilometre, so both fall within 5km; c
        // and d are far away.
        assertEquals("a,b", names("", "GEO_DISTANCE(place, '59.91,10.75', '5km') = 1"));
        // e has no place and still counts as not matching under NOT.
        assertEquals("c,d,e", names("", "NOT GEO_DISTANCE(place, '59.91,10.75', '5km') = 1"));
        // Corners are [lon, lat] pairs, top-left then bottom-right, so the box spans longitude 5
        // to 6 and latitude 60 to 61 and holds c and d.
        assertEquals("c,d", names("", "GEO_BOUNDING_BOX(place, '[5, 61]', '[6, 60]') = 1"));
        // The four-number form reads top 60, left 10, bottom 59, right 11, which covers a and b.
        assertEquals("a,b", names("", "GEO_BOUNDING_BOX(place, 60, 10, 59, 11) = 1 AND qty < 3"));
        assertEquals("c,d", names("", "GEO_POLYGON(place, '[[5, 61], [6, 61], [6, 60], [5, 60]]') = 1"));
        // A geo_shape field is one column when objects are not flattened.
        assertEquals("c,d", names("FlattenObjects=false;", "GEO_SHAPE(area, 'envelope', '[[5, 61], [6, 60]]', 'within') = 1"));
        // The point shape [10.75, 59.91] is exactly a's area.
        assertEquals("a", names("FlattenObjects=false;", "GEO_SHAPE(area, 'point', '[10.75, 59.91]') = 1"));
    }

    @Test
    void scoreIdDocumentAndMapfield() throws Exception {
        List<String> scored = rows("", "SELECT name, _score FROM aggs.sale WHERE MATCH(title) = 'quick fox'");
        assertEquals(3, scored.size());
        // Rows are sorted by name, so index 2 is e, which matches only fox and scores lowest of
        // the three.
        double low = Double.parseDouble(scored.get(2).split("\\|")[1]);
        assertEquals(2, rows("", "SELECT name FROM aggs.sale WHERE MATCH(title) = 'quick fox' AND _score >= " + (low + 0.01)).size());
        // ORDER BY _score ranks by relevance even when _score is not selected.
        assertEquals("e", rows("", "SELECT name FROM aggs.sale WHERE MATCH(title) = 'quick fox' ORDER BY _score ASC").get(0));
        // With ids 1 to 5 in bulk order, 2 and 4 are b and d, and the absent 9 adds no row.
        assertEquals("b,d", names("", "_id IN ('2', '4', '9')"));
        assertEquals("c", names("", "_id = '3'"));
        // DOCUMENT(*) stays on every scroll batch.
        List<String> docs = rows("PageSize=2;", "SELECT name, DOCUMENT(*) AS doc FROM aggs.sale ORDER BY name");
        assertEquals(5, docs.size());
        for (int i = 0; i < docs.size(); i++) {
            // Each row's document JSON holds its _id and a _source that starts with name.
            assertTrue(docs.get(i).contains("\"_id\":\"" + (i + 1) + "\",") && docs.get(i).contains("\"_source\":{\"name\":"), docs.get(i));
        }
        // Prices 40, 30, 20 and 10.5 put d, c, b and a first, and e, with no price, comes last.
        assertEquals(List.of("d", "c", "b", "a", "e"), rows("", "SELECT name FROM aggs.sale ORDER BY MAPFIELD(price, 'double') DESC"));
    }

    @Test
    void refusesAggregatesAndSearchFunctionsItCannotSend() throws Exception {
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            String[][] cases = {
                {"SELECT SUM(nothere) FROM aggs.sale", "'nothere' is not a valid column."},
                {"SELECT city, COUNT(*) FROM aggs.sale GROUP BY nothere", "'nothere' is not a valid column."},
                {"SELECT name FROM aggs.sale WHERE MATCH(title, city) = 'x'", "Only one parameter can be used in the MATCH function."},
                {"SELECT name FROM aggs.sale WHERE GEO_POLYGON(place) = 1", "The GEO_POLYGON function must be in the form: GEO_POLYGON(column, points)."},
                {"SELECT name FROM aggs.sale ORDER BY MAPFIELD(nothere, 'long')", "'nothere' is not a valid column."},
            };
            for (String[] test : cases) {
                // Each refused query must raise SQLException with exactly the given message; the
                // SQL is passed as the failure message.
                assertEquals(test[1], assertThrows(SQLException.class, () -> s.executeQuery(test[0])).getMessage(), test[0]);
            }
        }
    }
}
