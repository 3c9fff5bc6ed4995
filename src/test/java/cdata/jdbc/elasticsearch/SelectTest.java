/*
 * Exercises SELECT against the fixed index sel: column lists and aliases, every WHERE form,
 * ordering with LIMIT and OFFSET, paging by scroll or by from and size, typed getters and nulls,
 * error messages, and output through sqlline. indexMembers loads the 26 documents once and no test
 * changes them. firstColumn runs one query on a fresh connection with given settings and returns
 * the first column as strings, ages builds an expected run of ages, and openScrolls reads the
 * node's count of open scrolls.
 */
package cdata.jdbc.elasticsearch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelectTest {

    /** Index sel, type member: p1..p25 (age 20+i, Oslo for even i, active every third), and "nobody" with a name alone. */
    @BeforeAll
    static void indexMembers() throws Exception {
        EsNode.createIndex("sel", "member", "\"name\":{\"type\":\"keyword\"},\"age\":{\"type\":\"integer\"},\"city\":{\"type\":\"keyword\"},"
                + "\"born\":{\"type\":\"date\"},\"score\":{\"type\":\"double\"},\"active\":{\"type\":\"boolean\"}");
        // 26 slots: members p1 to p25, then nobody in the last one.
        String[] docs = new String[26];
        for (int i = 1; i <= 25; i++) {
            // For example i=6 gives p6, age 26, Oslo, born 2000-01-06, score 6.5, active true.
            docs[i - 1] = String.format("{\"name\":\"p%d\",\"age\":%d,\"city\":\"%s\",\"born\":\"2000-01-%02d\",\"score\":%d.5,\"active\":%b}",
                    i, 20 + i, i % 2 == 0 ? "Oslo" : "Bergen", i, i, i % 3 == 0);
        }
        docs[25] = "{\"name\":\"nobody\"}";
        EsNode.bulk("sel", "member", docs);
    }

    private static List<String> firstColumn(String settings, String sql) throws Exception {
        List<String> values = new ArrayList<>();
        // getString keeps a missing value as null, which is how nobody's age shows up in the
        // paging lists.
        try (Connection c = DriverManager.getConnection(EsNode.url() + settings);
             Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    private static List<String> ages(int from, int to) {
        List<String> ages = new ArrayList<>();
        for (int age = from; age <= to; age++) {
            ages.add(String.valueOf(age));
        }
        return ages;
    }

    private static int openScrolls() throws Exception {
        // Reads scroll_current from the node's search statistics; find takes the first match in
        // the response.
        Matcher m = Pattern.compile("\"scroll_current\":(\\d+)").matcher(EsNode.rest("GET", "/_nodes/stats/indices/search", null));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    void selectsStarColumnsAndAliases() throws Exception {
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT * FROM sel.member WHERE name = 'p3'");
            ResultSetMetaData md = rs.getMetaData();
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                labels.add(md.getColumnLabel(i));
            }
            // _id and _score come first, then the mapped fields in name order.
            assertEquals(List.of("_id", "_score", "active", "age", "born", "city", "name", "score"), labels);
            assertTrue(rs.next());
            assertEquals("3", rs.getString("_id"));
            assertEquals("p3", rs.getString("name"));
            assertEquals(23, rs.getInt("age"));
            assertFalse(rs.next());

            // A table name without a schema still resolves to member.
            rs = s.executeQuery("SELECT name AS who, age FROM member WHERE age = 21");
            assertEquals("who", rs.getMetaData().getColumnLabel(1));
            assertEquals(2, rs.getMetaData().getColumnCount());
            assertTrue(rs.next());
            assertEquals("p1", rs.getString("who"));
            assertEquals(21, rs.getInt(2));
        }
    }

    @Test
    void filtersWithEveryWhereForm() throws Exception {
        // Each case pairs a WHERE clause with the sorted, comma-joined names it must return;
        // strings sort so p12 comes before p6. For example age <= 22 OR age >= 45 gives p1 (21),
        // p2 (22) and p25 (45).
        String[][] cases = {
            {"age = 30", "p10"},
            {"age <> 30 AND age < 24", "p1,p2,p3"},
            {"age <= 22 OR age >= 45", "p1,p2,p25"},
            {"name IN ('p1', 'p2', 'zz')", "p1,p2"},
            {"name NOT IN ('p1', 'p2') AND age < 25", "p3,p4"},
            {"name LIKE 'p2%'", "p2,p20,p21,p22,p23,p24,p25"},
            {"name NOT LIKE 'p%'", "nobody"},
            {"age BETWEEN 30 AND 32", "p10,p11,p12"},
            {"age IS NULL", "nobody"},
            {"age IS NOT NULL AND age > 44", "p25"},
            {"NOT (age > 22 OR name = 'nobody')", "p1,p2"},
            {"NOT age <> 30", "p10"},
            {"city = 'Oslo' AND active = true", "p12,p18,p24,p6"},
        };
        for (String[] test : cases) {
            List<String> names = firstColumn("", "SELECT name FROM member WHERE " + test[0]);
            Collections.sort(names);
            assertEquals(test[1], String.join(",", names), test[0]);
        }
    }

    @Test
    void ordersLimitsAndOffsets() throws Exception {
        assertEquals(List.of("p25", "p24", "p23"), firstColumn("", "SELECT name FROM member ORDER BY age DESC LIMIT 3"));
        assertEquals(List.of("p3", "p4", "p5"), firstColumn("", "SELECT name FROM member ORDER BY age LIMIT 3 OFFSET 2"));
        // Descending name order ends with p1 then nobody, and skipping the first 24 of the 26 rows
        // leaves exactly those two.
        assertEquals(List.of("p1", "nobody"), firstColumn("", "SELECT name FROM member ORDER BY name DESC OFFSET 24"));
    }

    @Test
    void pagesWithScrollAndWithFromSizeUpToMaxResults() throws Exception {
        // nobody has no age, so its null comes after 21 to 45 in ascending order.
        List<String> all = ages(21, 45);
        all.add(null);
        int scrolls = openScrolls();
        // PageSize=4 spreads the 26 rows over seven pages, and every row must still arrive in
        // order.
        assertEquals(all, firstColumn("PageSize=4;", "SELECT age FROM member ORDER BY age"));
        assertEquals(ages(21, 30), firstColumn("PageSize=4;", "SELECT age FROM member ORDER BY age LIMIT 10"));
        // A LIMIT above the row count returns all 26 rows.
        assertEquals(all, firstColumn("PageSize=4;", "SELECT age FROM member ORDER BY age LIMIT 100"));
        // OFFSET 3 skips 21, 22 and 23, then LIMIT 10 gives 24 to 33.
        assertEquals(ages(24, 33), firstColumn("PageSize=4;", "SELECT age FROM member ORDER BY age LIMIT 10 OFFSET 3"));
        // Each scroll is cleared once its last row is read.
        assertTrue(openScrolls() <= scrolls);

        // ScrollDuration=0 switches to from and size paging.
        assertEquals(all, firstColumn("PageSize=4;ScrollDuration=0;", "SELECT age FROM member ORDER BY age"));
        assertEquals(ages(24, 30), firstColumn("PageSize=4;ScrollDuration=0;", "SELECT age FROM member ORDER BY age LIMIT 7 OFFSET 3"));
        // MaxResults=10 caps the rows without any LIMIT; with OFFSET 3 the cap counts after the
        // skipped rows, giving 24 to 33.
        assertEquals(ages(21, 30), firstColumn("PageSize=4;ScrollDuration=0;MaxResults=10;", "SELECT age FROM member ORDER BY age"));
        assertEquals(ages(24, 33), firstColumn("PageSize=4;ScrollDuration=0;MaxResults=10;", "SELECT age FROM member ORDER BY age OFFSET 3"));
    }

    @Test
    void readsTypedValuesNullsAndMetadata() throws Exception {
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            // p3 (age 23) comes before nobody, whose missing age sorts last.
            assertTrue(s.execute("SELECT name, age, score, active, born, city FROM sel.member WHERE name IN ('p3', 'nobody') ORDER BY age"));
            ResultSet rs = s.getResultSet();
            assertSame(s, rs.getStatement());
            ResultSetMetaData md = rs.getMetaData();
            int[] types = new int[md.getColumnCount()];
            for (int i = 0; i < types.length; i++) {
                types[i] = md.getColumnType(i + 1);
            }
            assertTrue(java.util.Arrays.equals(new int[] {Types.VARCHAR, Types.INTEGER, Types.DOUBLE, Types.BOOLEAN, Types.TIMESTAMP, Types.VARCHAR}, types));
            assertEquals(Timestamp.class.getName(), md.getColumnClassName(5));

            assertTrue(rs.next());
            // Column lookup ignores case, so AGE finds age at position 2.
            assertEquals(2, rs.findColumn("AGE"));
            assertEquals(23, rs.getInt("age"));
            assertEquals(23L, rs.getLong(2));
            assertEquals(Integer.valueOf(23), rs.getObject(2));
            assertFalse(rs.wasNull());
            assertEquals(3.5, rs.getDouble("score"));
            assertTrue(rs.getBoolean("active"));
            // born is a date without time, so it reads back as midnight.
            assertEquals(Timestamp.valueOf("2000-01-03 00:00:00"), rs.getTimestamp("born"));
            assertEquals("2000-01-03", rs.getDate(5).toString());
            assertEquals("Bergen", rs.getString(6));

            assertTrue(rs.next());
            assertEquals("nobody", rs.getString(1));
            // A missing integer reads as 0, and wasNull tells it apart from a real 0.
            assertEquals(0, rs.getInt("age"));
            assertTrue(rs.wasNull());
            assertNull(rs.getTimestamp("born"));
            assertNull(rs.getString("city"));
            assertTrue(rs.wasNull());
            assertFalse(rs.next());
            // findColumn throws for an unknown label even after the rows are read.
            assertThrows(SQLException.class, () -> rs.findColumn("bogus"));
        }
    }

    @Test
    void refusesQueriesWithoutTableOrWithUnknownNames() throws Exception {
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            // A query without a table is refused as invalid.
            assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT 1")).getMessage().startsWith("Invalid query."));
            assertEquals("Invalid object name 'nothere'.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM nothere")).getMessage());
            assertEquals("'bogus' is not a valid column.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT bogus FROM member")).getMessage());
            assertEquals("'bogus' is not a valid column.", assertThrows(SQLException.class, () -> s.executeQuery("SELECT name FROM member WHERE bogus = 1")).getMessage());
        }
    }

    @Test
    void sqllinePrintsTheRows() throws Exception {
        String script = "SELECT name AS who, age FROM sel.member WHERE age BETWEEN 21 AND 22 ORDER BY age;\n!quit\n";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sqlline.SqlLine sqlLine = new sqlline.SqlLine();
        sqlLine.setOutputStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        // sqlline loads the driver class by name, connects with an empty user and password, and
        // reads the script from the input stream until !quit.
        sqlLine.begin(new String[] {"-d", "cdata.jdbc.elasticsearch.ElasticsearchDriver", "-u", EsNode.url(), "-n", "", "-p", "",
                "--maxWidth=120"}, new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)), false);
        // Runs of spaces collapse to one, so the check does not depend on column padding.
        String text = out.toString(StandardCharsets.UTF_8).replaceAll(" +", " ");
        assertTrue(text.contains("| who | age |\n+-----+-----+\n| p1 | 21 |\n| p2 | 22 |\n+"), text);
    }
}
