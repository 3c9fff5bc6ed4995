/*
 * Drives CsvFileWriter through its settings, openFile, writeBatch, prepare and finish calls, then
 * reads back the file it wrote. A SELECT passed to writeBatch gives the header line, rows are
 * written only after prepare, and the delimiter is taken from a named setting.
 */
package PriraTor;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvFileWriterTest {
	@TempDir
	Path dir;

	private static QueryDefinition definition(String sql) throws Exception {
		return new QueryDefinition(sql, QueryDocumentTest.parse(sql), null);
	}

	private static List<ColumnValue> values(Object... values) {
		ColumnValue[] row = new ColumnValue[values.length];
		for (int i = 0; i < values.length; i++) {
			// Integers are typed INTEGER and all else VARCHAR, so 7 below is written unquoted.
			row[i] = new ColumnValue(values[i] instanceof Integer ? Types.INTEGER : Types.VARCHAR, values[i], null);
		}
		return Arrays.asList(row);
	}

	private CsvFileWriter open(String name, String value, String delimiter) throws Exception {
		ConnectionSettings settings = new ConnectionSettings();
		// The path goes under the given key, so tests can try FileName, filename or _connection.
		settings.setProperty(name, value);
		settings.setProperty("Delimiter", delimiter);
		CsvFileWriter writer = new CsvFileWriter(null);
		writer.setConnection(settings);
		writer.openFile();
		return writer;
	}

	@Test
	void replacesItsFileWithTheSelectsColumnsThenOneQuotedLinePerPreparedBatch() throws Exception {
		Path file = dir.resolve("people.csv");
		// The old line must not survive: the file is replaced, not appended to.
		Files.write(file, "old line\n".getBytes(UTF_8));
		CsvFileWriter writer = open("FileName", file.toString(), "Semicolon");
		writer.writeBatch(definition("SELECT name, note FROM people"), null, 0);
		writer.prepare(definition("INSERT INTO people (name, note) VALUES ('a', 'b')"));
		writer.writeBatch(null, values("x;y", "say \"hi\""), 0);
		writer.writeBatch(null, values("two\nlines", 7), 0);
		writer.finish();
		// Values holding the delimiter, a quote or a line break are quoted, inner quotes are
		// doubled, and the line break is kept as it is.
		assertEquals("name;note\n\"x;y\";\"say \"\"hi\"\"\"\n\"two\nlines\";7\n", new String(Files.readAllBytes(file), UTF_8));
	}

	@Test
	void withoutFileNameWritesToTheConnectionStringAndWritesValuesOnlyOncePrepared() throws Exception {
		Path file = dir.resolve("cache.txt");
		CsvFileWriter writer = open("_connection", file.toString(), "TAB");
		QueryDefinition insert = definition("INSERT INTO t (a, b) VALUES (1, 2)");
		// Written before prepare, so it never reaches the file.
		writer.writeBatch(insert, values("unprepared", "row"), 0);
		writer.prepare(insert);
		writer.writeBatch(insert, values("a b", "c,d"), 0);
		writer.finish();
		// With a tab delimiter neither the space nor the comma needs quotes.
		assertEquals("a b\tc,d\n", new String(Files.readAllBytes(file), UTF_8));

		Path other = dir.resolve("default.csv");
		// The lower-case key is still read as the file name, and an empty delimiter falls back to
		// a comma.
		writer = open("filename", other.toString(), "");
		writer.prepare(insert);
		writer.writeBatch(insert, values("a b", "c,d"), 0);
		writer.finish();
		assertEquals("a b,\"c,d\"\n", new String(Files.readAllBytes(other), UTF_8), "the delimiter defaults to a comma");
	}
}
