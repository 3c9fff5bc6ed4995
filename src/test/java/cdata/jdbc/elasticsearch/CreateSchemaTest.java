/*
 * Checks the CreateSchema stored procedure, which writes a .rsd schema file describing the person
 * type of index cs. The file's location comes from Location, FileName or FileLocation. The helper
 * call opens a connection with extra URL settings, runs the EXEC, and requires exactly one row
 * whose result column is Success, returning that row's second column as the message. The tests
 * then read the written file and match its attributes, or check the error text and that nothing
 * was written.
 */
package cdata.jdbc.elasticsearch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateSchemaTest {

    /** Index cs, type person: a keyword, a date, the object address and the array tags. */
    @BeforeAll
    static void indexPerson() throws Exception {
        // Address is an object with a text city (analyzed) and an integer zip, so the generated
        // file must flatten it to dotted names.
        EsNode.createIndex("cs", "person", "\"name\":{\"type\":\"keyword\"},\"born\":{\"type\":\"date\"},"
                + "\"address\":{\"properties\":{\"city\":{\"type\":\"text\"},\"zip\":{\"type\":\"integer\"}}},\"tags\":{\"type\":\"keyword\"}");
        // refresh=true makes the single document visible before any test runs; its tags value is a
        // JSON array.
        EsNode.rest("PUT", "/cs/person/1?refresh=true", "{\"name\":\"Ann\",\"born\":\"1990-01-02\",\"address\":{\"city\":\"Oslo\",\"zip\":150},\"tags\":[\"a\",\"b\"]}");
    }

    private static String call(String settings, String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(EsNode.url() + settings);
             Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            assertTrue(rs.next());
            assertEquals("Success", rs.getString("result"));
            // The message is read by column position, while result is read by name.
            String message = rs.getString(2);
            assertFalse(rs.next());
            return message;
        }
    }

    @Test
    void writesTheTablesSchemaFileIntoLocation(@TempDir Path dir) throws Exception {
        // No SchemaName: the index that holds the type is the schema.
        assertEquals("The schema " + dir.resolve("person.rsd") + " was created.",
                call("Location=" + dir + ";", "EXEC CreateSchema TableName='person'"));
        String text = Files.readString(dir.resolve("person.rsd"));
        assertTrue(text.contains("<rsb:info title=\"person\" desc=\"Generated schema file.\">"), text);
        // Splitting on "<attr " gives one more piece than there are attributes, so subtracting 1
        // counts the attr elements.
        assertEquals(7, text.split("<attr ").length - 1, text);
        // The nested field is named with a dot, its xPath runs under _source, and being text it is
        // marked analyzed.
        assertTrue(text.matches("(?s).*<attr name=\"address.city\" +xs:type=\"string\" +readonly=\"false\" +other:xPath=\"_source/address/city\" +"
                + "other:sourceField=\"address.city\" other:analyzed=\"true\" +/>.*"), text);
        assertTrue(text.matches("(?s).*<attr name=\"address.zip\" +xs:type=\"integer\" .*"), text);
        assertTrue(text.matches("(?s).*<attr name=\"born\" +xs:type=\"datetime\" .*"), text);
        // Tags is mapped as a keyword but stored as an array, and its attribute gets the aggregate
        // value format.
        assertTrue(text.matches("(?s).*<attr name=\"tags\" .*other:valueFormat=\"aggregate\" .*"), text);
        assertTrue(text.matches("(?s).*<attr name=\"_score\" +xs:type=\"double\" +readonly=\"true\" .*"), text);
        assertTrue(text.contains("<rsb:set attr=\"es_index\" value=\"cs\" />\n  <rsb:set attr=\"es_type\" value=\"person\" />"), text);
    }

    @Test
    void fileNameOrFileLocationWinOverLocation(@TempDir Path dir) throws Exception {
        // FileName overrides Location. The colon becomes an underscore in the file name
        // (people_all.rsd) but stays in the title.
        call("Location=" + dir.resolve("unused") + ";", "EXEC CreateSchema SchemaName='cs', TableName='person', FileName='" + dir + "/people:all.rsd'");
        String text = Files.readString(dir.resolve("people_all.rsd"));
        assertTrue(text.contains("<rsb:info title=\"people:all\" "), text);
        // With only a FileLocation directory, the file is named after the table.
        assertEquals("The schema " + dir.resolve("person.rsd") + " was created.",
                call("", "EXEC CreateSchema SchemaName='cs', TableName='person', FileLocation='" + dir + "/'"));
    }

    @Test
    void refusesAMissingLocationAndAnUnknownTable(@TempDir Path dir) throws Exception {
        assertEquals("You must set the FileLocation parameter for the schema file to be generated.",
                assertThrows(SQLException.class, () -> call("", "EXEC CreateSchema TableName='person'")).getMessage());
        assertEquals("Invalid object name 'nope'.",
                assertThrows(SQLException.class, () -> call("Location=" + dir + ";", "EXEC CreateSchema TableName='nope'")).getMessage());
        // With an explicit SchemaName the driver asks the node for the unknown type, and the
        // node's 404 becomes the error.
        assertEquals("HTTP protocol error. 404 Not Found.",
                assertThrows(SQLException.class, () -> call("Location=" + dir + ";", "EXEC CreateSchema SchemaName='cs', TableName='nope'")).getMessage());
        try (var files = Files.list(dir)) {
            // None of the failed calls left a file behind in the directory.
            assertEquals(0, files.count());
        }
    }
}
