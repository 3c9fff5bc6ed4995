/*
 * Runs passthrough statements against indexes bulk-loaded through EsNode, checking how a search
 * body, a fetch by document id and a _count request become result columns and rows, and how server
 * errors reach the caller. pt_books is loaded once before all tests; pt_items is loaded by the
 * test that needs it. Each test opens its own connection, through connect or with extra settings.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** QueryPassthrough=true: the statement is the request's inputs as name=value pairs. */
class PassthroughTest {

    /** Index pt_books, type book, mapped from the documents: Dune, Emma (with tags) and Don't Panic (no price). */
    @BeforeAll
    static void indexBooks() throws Exception {
        // The tests expect ids numbered from 1 in this order, so Emma is document 2.
        EsNode.bulk("pt_books", "book", "{\"title\":\"Dune\",\"pages\":412,\"price\":9.5}",
                "{\"title\":\"Emma\",\"pages\":300,\"price\":7.25,\"tags\":[\"x\"]}",
                "{\"title\":\"Don't Panic\",\"pages\":120}");
    }

    private static Connection connect() throws Exception {
        // Every connection from here runs in passthrough mode, so statements must be name=value
        // pairs.
        return DriverManager.getConnection(EsNode.url() + "QueryPassthrough=true;");
    }

    @Test
    void searchBodyReturnsHitsWithInferredColumns() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("schema=pt_books apicommand=_search requestdata="
                     + "'{\"query\":{\"bool\":{\"must_not\":{\"term\":{\"title.keyword\":\"Don''t Panic\"}}}}, \"sort\":[{\"pages\":\"desc\"}]}'")) {
            ResultSetMetaData md = rs.getMetaData();
            List<String> labels = new ArrayList<>();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                labels.add(md.getColumnLabel(i));
            }
            // Labels are sorted because only the set of columns is checked; sort appears because
            // the request sorts.
            labels.sort(null);
            // The columns are the first hit's; tags of a later hit is not one of them.
            assertEquals(List.of("_id", "_score", "pages", "price", "sort", "title"), labels);
            // pages comes out as BIGINT, its type taken from the JSON numbers in the hits.
            assertEquals(Types.BIGINT, md.getColumnType(rs.findColumn("pages")));
            assertEquals(Types.DOUBLE, md.getColumnType(rs.findColumn("price")));
            assertEquals(Types.VARCHAR, md.getColumnType(rs.findColumn("title")));
            assertTrue(rs.next());
            assertEquals("Dune", rs.getString("title"));
            assertEquals(412, rs.getLong("pages"));
            assertTrue(rs.next());
            assertEquals("Emma", rs.getString("title"));
            assertEquals(7.25, rs.getDouble("price"));
            assertEquals("2", rs.getString("_id"));
            assertFalse(rs.next());

            // The pairs may come in any order; here requestdata precedes apicommand.
            ResultSet quoted = s.executeQuery("schema=pt_books requestdata='{\"query\":{\"term\":{\"title.keyword\":\"Don''t Panic\"}}}' apicommand=_search");
            assertTrue(quoted.next());
            assertEquals(120, quoted.getInt("pages"));
            assertEquals("Don't Panic", quoted.getString("title"));
            assertFalse(quoted.next());
        }
    }

    @Test
    void documentFetchedById() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("schema=pt_books tablename=book docid=2")) {
            assertTrue(rs.next());
            assertEquals("2", rs.getString("_id"));
            assertEquals("Emma", rs.getString("title"));
            assertEquals(300, rs.getInt("pages"));
            assertTrue(rs.getBoolean("found"));
            assertEquals(Types.BOOLEAN, rs.getMetaData().getColumnType(rs.findColumn("found")));
            assertFalse(rs.next());
        }
    }

    @Test
    void countCommandReturnsItsValues() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("schema=pt_books apicommand=_count requestdata='{\"query\":{\"range\":{\"pages\":{\"gte\":300}}}}'")) {
            assertEquals(1, rs.getMetaData().getColumnCount());
            assertEquals("count", rs.getMetaData().getColumnLabel(1));
            assertTrue(rs.next());
            assertEquals(2, rs.getLong(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void flattensArraysOfObjectsLongerThanFlattenArrays() throws Exception {
        EsNode.bulk("pt_items", "doc", "{\"title\":\"A\",\"items\":[{\"k\":1},{\"k\":2},{\"k\":3}],\"z\":\"last\"}");
        // With FlattenArrays=1 only items.0 is flattened out of the three objects, and the field z
        // after the array is still read.
        try (Connection c = DriverManager.getConnection(EsNode.url() + "QueryPassthrough=true;FlattenArrays=1;"); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("schema=pt_items apicommand=_search")) {
            assertTrue(rs.next());
            assertEquals(1, rs.getInt("items.0.k"));
            assertEquals("last", rs.getString("z"));
        }
    }

    @Test
    void serverErrorsSurfaceTheirRootCause() throws Exception {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            SQLException missing = assertThrows(SQLException.class, () -> s.executeQuery("schema=pt_nosuch apicommand=_search"));
            // Messages carry the root cause's type and reason from the server's error response.
            assertEquals("index_not_found_exception: no such index", missing.getMessage());
            SQLException badBody = assertThrows(SQLException.class,
                    () -> s.executeQuery("schema=pt_books apicommand=_search requestdata='{\"query\":{\"nosuch\":{}}}'"));
            assertEquals("parsing_exception: no [query] registered for [nosuch]", badBody.getMessage());
            // Plain SQL is refused, since the statement is not name=value pairs.
            SQLException notPairs = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM pt_error"));
            assertTrue(notPairs.getMessage().contains("'SELECT * FROM pt_error' is not one"), notPairs.getMessage());
        }
    }
}
