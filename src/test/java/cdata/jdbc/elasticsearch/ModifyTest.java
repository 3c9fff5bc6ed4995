/*
 * Exercises INSERT, UPDATE, UPSERT and DELETE through the driver, checking the stored _source
 * exactly through the REST API rather than through the driver. Each test creates its own index
 * through createIndex, so no test sees another's documents; only the seed s0 is shared in shape.
 * update runs one statement on a fresh connection with extra settings and returns its update
 * count. The tests also cover prepared-parameter conversion, writing dotted object and array
 * columns, the delete operation's response mapping, and the messages of refused changes, which
 * must leave stored data untouched.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ConnectionSettings;
import PriraTor.DataRow;
import PriraTor.ElasticsearchReceiveData;
import PriraTor.ItemContext;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModifyTest {

    /** Creates index name, type record, with a seed document s0 whose tags are an array. */
    private static void createIndex(String name) throws Exception {
        // born has the format yyyy/MM/dd HH:mm:ss, so the tests can see the driver convert
        // timestamps into the index's own date format.
        EsNode.createIndex(name, "record", "\"name\":{\"type\":\"keyword\"},\"qty\":{\"type\":\"integer\"},\"big\":{\"type\":\"long\"},\"price\":{\"type\":\"double\"},"
                + "\"ok\":{\"type\":\"boolean\"},\"born\":{\"type\":\"date\",\"format\":\"yyyy/MM/dd HH:mm:ss\"},\"note\":{\"type\":\"keyword\"},"
                + "\"address\":{\"properties\":{\"city\":{\"type\":\"keyword\"}}},\"tags\":{\"type\":\"keyword\"}");
        put(name, "s0", "{\"name\":\"seed\",\"tags\":[\"a\",\"b\"]}");
    }

    private static void put(String index, String id, String source) throws Exception {
        // refresh=true makes each document searchable as soon as the call returns.
        EsNode.rest("PUT", "/" + index + "/record/" + id + "?refresh=true", source);
    }

    /** The stored _source of a document, or null when there is none. */
    private static String source(String index, String id) throws Exception {
        String doc = EsNode.rest("GET", "/" + index + "/record/" + id, null);
        // The GET envelope holds the document under "_source"; a missing document has no such key,
        // giving null.
        int at = doc.indexOf("\"_source\":");
        // 10 is the length of "_source": itself, and dropping the last character removes the
        // envelope's closing brace, leaving the source object alone.
        return at < 0 ? null : doc.substring(at + 10, doc.length() - 1);
    }

    private static int update(String settings, String sql) throws Exception {
        // Connection and statement are closed after the single statement runs, so each call starts
        // with fresh settings.
        try (Connection c = DriverManager.getConnection(EsNode.url() + settings); Statement s = c.createStatement()) {
            return s.executeUpdate(sql);
        }
    }

    @Test
    void insertsWithAndWithoutAnIdAndASelectSeesTheDocuments() throws Exception {
        createIndex("mod_insert");
        assertEquals(1, update("", "INSERT INTO mod_insert.record (_id, name, qty, born) VALUES ('a1', 'Ann', 3, '2020-01-02 10:00:00')"));
        // The timestamp literal 2020-01-02 10:00:00 is stored as 2020/01/02 10:00:00 in the
        // field's format, and keys follow the column list order.
        assertEquals("{\"name\":\"Ann\",\"qty\":3,\"born\":\"2020/01/02 10:00:00\"}", source("mod_insert", "a1"));
        try (Connection c = DriverManager.getConnection(EsNode.url()); Statement s = c.createStatement()) {
            // execute returns false for a change, with update count 1 and no result set.
            assertFalse(s.execute("INSERT INTO mod_insert.record (name, qty) VALUES ('Bob', 4)"));
            assertEquals(1, s.getUpdateCount());
            assertNull(s.getResultSet());
            // The insert without _id gets a generated id and no refresh, so the index is refreshed
            // before searching for it.
            EsNode.rest("POST", "/mod_insert/_refresh", null);
            String hits = EsNode.rest("GET", "/mod_insert/record/_search?q=name:Bob", null);
            assertTrue(hits.contains("\"total\":1,") && hits.contains("\"_source\":{\"name\":\"Bob\",\"qty\":4}"), hits);
            // qty > 2 matches Ann (3) and Bob (4) but not the seed, which has no qty; ascending
            // order puts Ann first.
            assertTrue(s.execute("SELECT _id, name, qty FROM mod_insert.record WHERE qty > 2 ORDER BY qty"));
            // An update count of -1 means the statement produced rows.
            assertEquals(-1, s.getUpdateCount());
            ResultSet rs = s.getResultSet();
            assertTrue(rs.next());
            assertEquals("a1 Ann 3", rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3));
            assertTrue(rs.next());
            assertEquals("Bob 4", rs.getString(2) + " " + rs.getInt(3));
            assertFalse(rs.next());
        }
    }

    @Test
    void updatesADocumentById() throws Exception {
        createIndex("mod_update");
        put("mod_update", "u1", "{\"name\":\"Ann\",\"qty\":3}");
        assertEquals(1, update("", "UPDATE mod_update.record SET qty = 5, note = 'x' WHERE _id = 'u1'"));
        // Only the SET columns change: name is kept, qty replaced and note added at the end.
        assertEquals("{\"name\":\"Ann\",\"qty\":5,\"note\":\"x\"}", source("mod_update", "u1"));
    }

    @Test
    void upsertsInsertThenUpdate() throws Exception {
        createIndex("mod_upsert");
        // The VALUES form of UPSERT creates the missing document; the SET form below merges into
        // it.
        assertEquals(1, update("", "UPSERT INTO mod_upsert.record (_id, name) VALUES ('n1', 'New')"));
        assertEquals("{\"name\":\"New\"}", source("mod_upsert", "n1"));
        assertEquals(1, update("", "UPSERT mod_upsert.record SET qty = 2 WHERE _id = 'n1'"));
        assertEquals("{\"name\":\"New\",\"qty\":2}", source("mod_upsert", "n1"));
    }

    @Test
    void deletesADocumentById() throws Exception {
        createIndex("mod_delete");
        put("mod_delete", "d1", "{\"name\":\"Del\"}");
        assertEquals(1, update("", "DELETE FROM mod_delete.record WHERE _id = 'd1'"));
        assertNull(source("mod_delete", "d1"));
        // Deleting by id removes only that document; the seed keeps its array.
        assertEquals("{\"name\":\"seed\",\"tags\":[\"a\",\"b\"]}", source("mod_delete", "s0"));

        // The delete operation maps the response paths it is given onto its rows.
        put("mod_delete", "d2", "{\"name\":\"Del\"}");
        ConnectionSettings settings = ((ElasticsearchConnection) DriverManager.getConnection(EsNode.url())).getSettings();
        DataRow input = new DataRow();
        input.setValue("schema", "mod_delete");
        input.setValue("tablename", "record");
        input.setValue("docid", "d2");
        // The response path and attribute name choose which response value lands in the row and
        // under what column.
        input.setValue("JSONResponsePath", "/json/result");
        input.setValue("JSONResponseAttrName", "outcome");
        input.setValue("repeatelement", "/json");
        // With /json as the repeat element one row comes back, its outcome taken from the result
        // field of the delete response.
        DataRow[] rows = new ItemContext(settings, null).query(new ElasticsearchReceiveData(), input);
        assertEquals(1, rows.length);
        assertEquals("deleted", rows[0].getValue("outcome"));
    }

    @Test
    void writesObjectsAndFlattenedArraysInTheShapeTheyAreRead() throws Exception {
        createIndex("mod_nested");
        // Dotted column names become a nested object and array items in the stored document.
        assertEquals(1, update("FlattenArrays=2;", "INSERT INTO mod_nested.record (_id, name, address.city, tags.0, tags.1) VALUES ('f1', 'Ann', 'Oslo', 'x', 'y')"));
        assertEquals("{\"name\":\"Ann\",\"address\":{\"city\":\"Oslo\"},\"tags\":[\"x\",\"y\"]}", source("mod_nested", "f1"));
        // The stored document is read first, so the other array item and fields stay.
        assertEquals(1, update("FlattenArrays=2;", "UPDATE mod_nested.record SET tags.1 = 'z', qty = 1 WHERE _id = 'f1'"));
        // qty was not in the document before, so it is added after the existing keys.
        assertEquals("{\"name\":\"Ann\",\"address\":{\"city\":\"Oslo\"},\"tags\":[\"x\",\"z\"],\"qty\":1}", source("mod_nested", "f1"));
        // Without flattened arrays the aggregate column takes JSON text.
        assertEquals(1, update("", "UPDATE mod_nested.record SET tags = '[\"p\",\"q\"]' WHERE _id = 'f1'"));
        assertEquals("{\"name\":\"Ann\",\"address\":{\"city\":\"Oslo\"},\"tags\":[\"p\",\"q\"],\"qty\":1}", source("mod_nested", "f1"));
        // Columns the table lacks: literal types, JSON text and dotted names as paths.
        assertEquals(1, update("EnforceTableSchema=false;", "INSERT INTO mod_nested.record (_id, extra.0.b, n, raw) VALUES ('f2', 'v', 5, '{\"k\":true}')"));
        assertEquals("{\"extra\":[{\"b\":\"v\"}],\"n\":5,\"raw\":{\"k\":true}}", source("mod_nested", "f2"));
    }

    @Test
    void preparedStatementsBindParametersConvertedToTheirTypes() throws Exception {
        createIndex("mod_params");
        try (Connection c = DriverManager.getConnection(EsNode.url());
             PreparedStatement p = c.prepareStatement("INSERT INTO mod_params.record (_id, name, qty, big, price, ok, born, note) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            p.setString(1, "p1");
            p.setString(2, "Pat");
            // The string "12" bound as INTEGER is stored as the number 12.
            p.setObject(3, "12", Types.INTEGER);
            p.setLong(4, 9999999999L);
            // setNull stores an explicit null, so the key is present with value null.
            p.setNull(5, Types.DOUBLE);
            p.setBoolean(6, false);
            p.setTimestamp(7, Timestamp.valueOf("2021-03-04 05:06:07"));
            // A TIME bound to the keyword column note is stored as the text 12:30:00.
            p.setObject(8, "12:30:00", Types.TIME);
            assertEquals(1, p.executeUpdate());
            assertEquals("{\"name\":\"Pat\",\"qty\":12,\"big\":9999999999,\"price\":null,\"ok\":false,\"born\":\"2021/03/04 05:06:07\",\"note\":\"12:30:00\"}",
                    source("mod_params", "p1"));
        }
        try (Connection c = DriverManager.getConnection(EsNode.url());
             PreparedStatement p = c.prepareStatement("UPDATE mod_params.record SET price = ?, born = ? WHERE _id = ?")) {
            p.setDouble(1, 2.5);
            // A DATE-only value becomes midnight in the field's format: 2022/05/06 00:00:00.
            p.setObject(2, "2022-05-06", Types.DATE);
            p.setString(3, "p1");
            assertEquals(1, p.executeUpdate());
            assertEquals("{\"name\":\"Pat\",\"qty\":12,\"big\":9999999999,\"price\":2.5,\"ok\":false,\"born\":\"2022/05/06 00:00:00\",\"note\":\"12:30:00\"}",
                    source("mod_params", "p1"));
            // Only the changed parameters are rebound on the same statement; the id in parameter 3
            // is reused, born becomes null and DECIMAL "4.25" is stored as 4.25.
            p.setNull(2, Types.DATE);
            p.setObject(1, "4.25", Types.DECIMAL);
            assertEquals(1, p.executeUpdate());
            assertEquals("{\"name\":\"Pat\",\"qty\":12,\"big\":9999999999,\"price\":4.25,\"ok\":false,\"born\":null,\"note\":\"12:30:00\"}",
                    source("mod_params", "p1"));
        }
    }

    @Test
    void refusedChangesThrowAndWriteNothing() throws Exception {
        createIndex("mod_errors");
        put("mod_errors", "e1", "{\"name\":\"Eve\"}");
        // An UPDATE with no _id in its WHERE is refused with this message.
        assertEquals("The _update request needs the id of a document (_id).",
                assertThrows(SQLException.class, () -> update("", "UPDATE mod_errors.record SET qty = 1")).getMessage());
        // The refusal also means no document named _update was created.
        assertNull(source("mod_errors", "_update"));
        // A DELETE with no id reaches the server, which answers 405.
        assertTrue(assertThrows(SQLException.class, () -> update("", "DELETE FROM mod_errors.record")).getMessage()
                .startsWith("HTTP protocol error. 405 Method Not Allowed."));
        assertEquals("Invalid object name 'mod_errors.nosuch'.",
                assertThrows(SQLException.class, () -> update("", "INSERT INTO mod_errors.nosuch (name) VALUES ('x')")).getMessage());
        assertEquals("foo is not a valid column. If you want to create/insert a new column, set 'EnforceTableSchema' to 'False'.",
                assertThrows(SQLException.class, () -> update("", "INSERT INTO mod_errors.record (foo) VALUES ('x')")).getMessage());
        // Inserting an existing id surfaces the server's error type and reason.
        assertEquals("version_conflict_engine_exception: [record][e1]: version conflict, document already exists (current version [1])",
                assertThrows(SQLException.class, () -> update("", "INSERT INTO mod_errors.record (_id, name) VALUES ('e1', 'Dup')")).getMessage());
        // Updating a missing document gives the server's error without FlattenArrays; with
        // FlattenArrays=1 the driver first reads the stored document, so it fails earlier with its
        // own message.
        assertEquals("document_missing_exception: [record][e9]: document missing",
                assertThrows(SQLException.class, () -> update("", "UPDATE mod_errors.record SET qty = 1 WHERE _id = 'e9'")).getMessage());
        assertEquals("Unable to retrieve original record to perform the update.",
                assertThrows(SQLException.class, () -> update("FlattenArrays=1;", "UPDATE mod_errors.record SET qty = 1 WHERE _id = 'e9'")).getMessage());
        assertTrue(assertThrows(SQLException.class, () -> update("", "DELETE FROM mod_errors.record WHERE _id = 'e9'")).getMessage()
                .startsWith("HTTP protocol error. 404 Not Found."));
        // After every refusal, e1 is still exactly as first stored.
        assertEquals("{\"name\":\"Eve\"}", source("mod_errors", "e1"));
    }
}
