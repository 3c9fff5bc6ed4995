/*
 * Checks that the driver itself computes scalar functions, arithmetic, filters, aggregates,
 * DISTINCT and ordering over the documents Elasticsearch returns, and that bad arguments raise the
 * function's own error. A single @BeforeAll step indexes five documents into calc/item through
 * EsNode, and every test then reads them back through DriverManager. Each expected string is
 * traced by hand from those five documents, so changing a single value in the setup changes many
 * assertions.
 */
package cdata.jdbc.elasticsearch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Scalar functions, arithmetic and filters that the driver runs on the rows Elasticsearch returns. */
class ClientEvaluationTest {

    /** Index calc, type item: apple, banana, cherry, date, elder; elder has no city, cherry and later no doc. */
    @BeforeAll
    static void indexItems() throws Exception {
        // The doc keyword field holds JSON as plain text for the JSON_* functions, and weight is
        // set only on banana, so it is the only row with a float value.
        EsNode.createIndex("calc", "item", "\"name\":{\"type\":\"keyword\"},\"city\":{\"type\":\"keyword\"},\"qty\":{\"type\":\"integer\"},\"price\":{\"type\":\"double\"},"
                + "\"born\":{\"type\":\"date\"},\"flag\":{\"type\":\"boolean\"},\"doc\":{\"type\":\"keyword\"},\"weight\":{\"type\":\"float\"}");
        // The bulk call gives these documents ids 1 to 5 in this order; only apple has a doc value
        // and only elder lacks a city.
        String[] docs = {
            "{\"name\":\"apple\",\"city\":\"Oslo\",\"qty\":3,\"price\":2.5,\"born\":\"2020-01-31\",\"flag\":true,\"doc\":\"{\\\"n\\\":[1,2,6]}\"}",
            "{\"name\":\"banana\",\"city\":\"Bergen\",\"qty\":12,\"price\":0.25,\"born\":\"2021-06-15\",\"flag\":false,\"weight\":0.5}",
            "{\"name\":\"cherry\",\"city\":\"oslo\",\"qty\":7,\"price\":9.75,\"born\":\"2019-12-01\",\"flag\":true}",
            "{\"name\":\"date\",\"city\":\"Bergen\",\"qty\":1,\"price\":1.5,\"born\":\"2020-02-29\",\"flag\":false}",
            "{\"name\":\"elder\",\"qty\":20,\"price\":30,\"born\":\"2022-03-10\",\"flag\":true}"};
        // The bulk request refreshes the index, so the tests' searches see all five documents at
        // once.
        EsNode.bulk("calc", "item", docs);
    }

    /** Each row's values joined by |, rows by commas. */
    private static String rows(String settings, String sql) throws Exception {
        // A SQL NULL shows up as the word null, because JDBC getString returns null and
        // StringBuilder appends it that way.
        return String.join(",", EsNode.rows(settings, sql));
    }

    @Test
    void functionsOfEachFamilyComputeFromTheRow() throws Exception {
        // For banana, CHARINDEX is 1-based and finds 'an' at 2, REPLACE swaps both 'an' pairs to
        // give b__a, and LEFT keeps 3 characters.
        assertEquals("BANANA|6|2|b__a|banana-Bergen|ban", rows("", "SELECT UPPER(name), LEN(name), CHARINDEX('an', name), REPLACE(name, 'an', '_'), "
                + "CONCAT(name, '-', city), LEFT(name, 3) FROM calc.item WHERE name = 'banana'"));
        // Banana has price 0.25 and qty 12: 0.25 rounds up to 0.3, 12 squared is 144.0, SQRT(9) is
        // 3.0, and SIGN(0.25 - 1) is -1.0.
        assertEquals("0.3|144.0|3.0|0.0|0.0|-1.0", rows("", "SELECT ROUND(price, 1), POWER(qty, 2), SQRT(qty - 3), ATN2(0, qty), FLOOR(price), SIGN(price - 1) "
                + "FROM calc.item WHERE name = 'banana'"));
        // Banana's born is 2021-06-15: one month later is 2021-07-15, there are 16 days to
        // 2021-07-01, and that date falls on a Tuesday.
        assertEquals("2021-07-15 00:00:00.0|16|2021|Tuesday|15.06.2021", rows("", "SELECT DATEADD(month, 1, born), DATEDIFF(day, born, '2021-07-01'), "
                + "YEAR(born), DATENAME(weekday, born), FORMAT(born, 'dd.MM.yyyy') FROM calc.item WHERE name = 'banana'"));
        // Elder's price 30 becomes " 30.00", padded on the left to width 6. ISNULL replaces its
        // missing city.
        assertEquals(" 30.00|none|20", rows("", "SELECT STR(price, 6, 2), ISNULL(city, 'none'), TOSTRING(qty) FROM calc.item WHERE name = 'elder'"));
        // Apple's doc holds n = [1,2,6], so the zero-based index 1 gives 2 and the average is 3.0.
        // Date has no doc, which gives null from JSON_EXTRACT but 0.0 from JSON_AVG.
        assertEquals("2|3.0,null|0.0", rows("", "SELECT JSON_EXTRACT(doc, '$.n[1]'), JSON_AVG(doc, '$.n[*]') FROM calc.item WHERE name IN ('apple', 'date') ORDER BY name"));
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT LEN(name), ROUND(price, 1), ATN2(qty, 1), DATEADD(day, 1, born) FROM calc.item WHERE name = 'apple'")) {
            // a result is typed as its function's descriptor says
            int[] types = {Types.BIGINT, Types.DECIMAL, Types.DOUBLE, Types.TIMESTAMP};
            // JDBC columns are numbered from 1, so the i-th expected type is checked against
            // column i + 1.
            for (int i = 0; i < types.length; i++) {
                assertEquals(types[i], rs.getMetaData().getColumnType(i + 1));
            }
        }
    }

    @Test
    void arithmeticInTheSelectListAndInFilters() throws Exception {
        // Rows are in qty order date 1, apple 3, cherry 7, banana 12, elder 20. qty / 2 is integer
        // division (7 / 2 = 3), and + on a string concatenates. Products keep exact decimals, for
        // example 1.5 * 1.1 = 1.65 for date.
        assertEquals("date|2|2.5|0|1|date!|1.65,apple|6|5.5|1|3|apple!|2.75,cherry|14|16.75|3|2|cherry!|10.725,banana|24|12.25|6|2|banana!|0.275,elder|40|50|10|0|elder!|33.00",
                rows("", "SELECT name, qty * 2, price + qty, qty / 2, qty % 5, name + '!', price * 1.1 FROM calc.item ORDER BY qty"));
        // qty + 1 exceeds 10 only for banana (13) and elder (21).
        assertEquals("banana,elder", rows("", "SELECT name FROM calc.item WHERE qty + 1 > 10 ORDER BY name"));
        // The qty * price totals are 7.5, 3, 68.25, 1.5 and 600, and only cherry's falls between
        // 10 and 100.
        assertEquals("cherry|68.25", rows("", "SELECT name, qty * price AS total FROM calc.item WHERE qty * price BETWEEN 10 AND 100"));
        // Elder has no city, so concatenating onto a NULL yields null rather than just the name.
        assertEquals("date|Bergen/date,elder|null", rows("", "SELECT name, city + '/' + name FROM calc.item WHERE qty < 2 OR qty > 15 ORDER BY name"));
        // a float field's value is a number, as a double's is
        assertEquals("banana|1.5", rows("", "SELECT name, weight + 1 FROM calc.item WHERE weight > 0"));
    }

    @Test
    void filtersElasticsearchCannotRunAreAppliedToTheRows() throws Exception {
        // a function, two columns compared, either beside a condition Elasticsearch runs
        assertEquals("apple,banana,date", rows("", "SELECT name FROM calc.item WHERE UPPER(name) LIKE '%A%' ORDER BY name"));
        // The filter compares two columns: only apple (3 > 2.5) and banana (12 > 0.25) have more
        // qty than price.
        assertEquals("banana,apple", rows("", "SELECT name FROM calc.item WHERE qty > price ORDER BY name DESC"));
        // AND binds tighter than OR. Among flagged rows, only cherry has a name longer than 5;
        // elder enters through qty = 20.
        assertEquals("cherry,elder", rows("", "SELECT name FROM calc.item WHERE flag = true AND LEN(name) > 5 - 0 OR qty = 20 ORDER BY name"));
        // TERM matches the keyword exactly, so lowercase "oslo" (cherry) fails and only apple
        // reaches the driver's UPPER check.
        assertEquals("apple", rows("", "SELECT name FROM calc.item WHERE TERM(city) = 'Oslo' AND UPPER(name) <> 'CHERRY'"));
        // LIMIT and OFFSET count the rows that pass, across pages
        assertEquals("date,banana", rows("PageSize=2;", "SELECT name FROM calc.item WHERE DATEADD(day, 1, born) > '2020-02-01' ORDER BY born LIMIT 2"));
        // Names of length 5 are apple (qty 3) and elder (qty 20). OFFSET 1 skips apple even though
        // the page size is 2.
        assertEquals("elder", rows("PageSize=2;", "SELECT name FROM calc.item WHERE LEN(name) = 5 ORDER BY qty LIMIT 5 OFFSET 1"));
        // a NULL compared is unknown, and NOT unknown is unknown
        assertEquals("banana,date", rows("", "SELECT name FROM calc.item WHERE NOT (UPPER(city) = 'OSLO') ORDER BY name"));
        // The IN list keeps apple and date, and the OR branch adds elder (qty 20).
        assertEquals("apple,date,elder", rows("", "SELECT name FROM calc.item WHERE UPPER(name) IN ('APPLE', 'DATE') OR qty > 15 ORDER BY name"));
        // Bound parameters feed a filter that the driver evaluates: UPPER(city) matches both Oslo
        // and oslo, and qty < 5 leaves only apple.
        try (Connection c = DriverManager.getConnection(EsNode.url());
             PreparedStatement p = c.prepareStatement("SELECT name FROM calc.item WHERE UPPER(city) = ? AND qty < ?")) {
            p.setString(1, "OSLO");
            p.setInt(2, 5);
            assertEquals(List.of("apple"), EsNode.rows(p.executeQuery()));
        }
    }

    @Test
    void aggregatesDistinctAndOrderFollowTheDriversFilter() throws Exception {
        // Only apple and banana pass qty > price. Their qty sum is 15.0, their average price is
        // (2.5 + 0.25) / 2 = 1.375, and apple has the earlier born date.
        assertEquals("2|15.0|1.375|2020-01-31 00:00:00.0|banana", rows("", "SELECT COUNT(*), SUM(qty), AVG(price), MIN(born), MAX(name) FROM calc.item WHERE qty > price"));
        // No name is longer than 10, so COUNT over zero rows gives 0 while SUM gives null.
        assertEquals("0|null", rows("", "SELECT COUNT(city), SUM(qty) FROM calc.item WHERE LEN(name) > 10"));
        // OSLO covers apple and cherry (qty 3 + 7) and BERGEN covers banana and date (12 + 1).
        // They tie at n = 2, so c DESC puts OSLO first. Elder's null city forms its own group.
        assertEquals("OSLO|2|10.0,BERGEN|2|13.0,null|1|20.0", rows("", "SELECT UPPER(city) AS c, COUNT(*) AS n, SUM(qty) FROM calc.item GROUP BY UPPER(city) ORDER BY n DESC, c DESC"));
        // price * 0 + 5 reduces the filter to qty > 5, which keeps banana, cherry and elder. In
        // ascending order the null city sorts first.
        assertEquals("null|1,Bergen|1,oslo|1", rows("", "SELECT city, COUNT(*) FROM calc.item WHERE qty > price * 0 + 5 GROUP BY city ORDER BY city"));
        // The totals sum to 680.25, the average price is 44 / 5 = 8.8, and banana and cherry tie
        // for the longest name at 6.
        assertEquals("680.25|8.8|6.0", rows("", "SELECT SUM(qty * price), ROUND(AVG(price), 1), MAX(LEN(name)) FROM calc.item"));
        // UPPER merges Oslo and oslo into one distinct value, and the null city sorts first.
        assertEquals("null,BERGEN,OSLO", rows("", "SELECT DISTINCT UPPER(city) AS c FROM calc.item ORDER BY c"));
        // The ordering uses the alias of a computed column: elder 600 and cherry 68.25 are the two
        // largest totals.
        assertEquals("elder|600,cherry|68.25", rows("", "SELECT name, qty * price AS total FROM calc.item ORDER BY total DESC LIMIT 2"));
    }

    @Test
    void wrongArgumentsGiveTheFunctionsError() throws Exception {
        // Each pair is a query and the exact SQLException message it must raise. qty - qty makes a
        // zero divisor, and name + 1 forces "apple" to be parsed as a number.
        String[][] cases = {
            {"SELECT UPPER(name, 1) FROM calc.item", "You can set at most 1 parameter(s)."},
            {"SELECT name FROM calc.item WHERE LEFT(name) = 'a'", "You must set at least 2 parameter(s)."},
            {"SELECT SQRT(name) FROM calc.item", "The value apple is not a valid argument."},
            {"SELECT DATEADD(fortnight, 1, born) FROM calc.item", "The value fortnight is not a valid argument."},
            {"SELECT ATN2(qty) FROM calc.item", "The function takes 2 to 2 parameter(s)."},
            {"SELECT NOSUCH(name) FROM calc.item", "'NOSUCH' is not a recognized function."},
            {"SELECT name FROM calc.item WHERE TERM(city) = 'Oslo' OR LEN(name) = 4", "The TERM function is only run by Elasticsearch, alone or AND-ed with other conditions."},
            {"SELECT qty / (qty - qty) FROM calc.item", "Divide by zero error encountered."},
            {"SELECT name FROM calc.item WHERE name + 1 > 2", "Parsing error For input string: \"apple\""},
        };
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            for (String[] test : cases) {
                // One Statement is reused after each failed query, and the SQL text is the
                // assertion's message, so a failure names the case that broke.
                assertEquals(test[1], assertThrows(SQLException.class, () -> s.executeQuery(test[0])).getMessage(), test[0]);
            }
        }
    }
}
