/*
 * Integration tests for the driver's logging against a live node reached through EsNode. They
 * cover request and status lines at verbosity 1 with size-based rollover, and byte dumps filtered
 * by level and length. They also cover a rolling stream whose file name has no number placeholder,
 * and gzip-encoded responses, error bodies included. Each test writes into its own JUnit temporary
 * directory, so the file listings and counts reflect only that test's output.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ConnectorException;
import PriraTor.HttpRequest;
import PriraTor.LogWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogFileTest {

    /**
     * Joins the files' contents in the order given; the caller sorts the listing first, so rolled
     * files and the current log read as one text.
     */
    private static String read(File... files) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File f : files) {
            text.append(Files.readString(f.toPath()));
        }
        return text.toString();
    }

    private static int count(String text, String part) {
        // Counts literal occurrences: quoting stops the part being read as a regex, and the -1
        // limit keeps trailing empty pieces so a match at the very end still counts, e.g. "abab"
        // split on "ab" gives three pieces, so 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void requestsAndTheirStatusAreLoggedAtVerbosityOneAndTheLogRollsOverPastMaxLogFileSize(@TempDir Path dir) throws Exception {
        Path log = dir.resolve("driver.log");
        // A 1KB limit is small enough that twenty logged requests force several rollovers;
        // ConnectOnOpen=true makes opening the connection send one request of its own.
        String url = EsNode.url() + "Logfile=" + log + ";Verbosity=1;MaxLogFileSize=1KB;ConnectOnOpen=true;";
        try (Connection c = DriverManager.getConnection(url)) {
            HttpRequest request = new HttpRequest(((ElasticsearchConnection) c).getSettings(), "");
            // Twenty explicit GETs plus the one sent on open give the 21 expected below.
            for (int i = 0; i < 20; i++) {
                request.get();
            }
        }
        File[] files = dir.toFile().listFiles();
        Arrays.sort(files);
        // Three or more files means the log rolled over at least twice.
        assertTrue(files.length >= 3, Arrays.toString(files));
        for (File f : files) {
            assertTrue(f.length() <= 1024, f + " " + f.length());
            // Rolled files take a suffix of 8, 6 and 3 digit groups after the base name, while the
            // live file keeps the plain name.
            assertTrue(f.getName().matches("driver(_\\d{8}_\\d{6}_\\d{3})?\\.log"), f.getName());
        }
        String text = read(files);
        // Counting across every file shows no request line was lost when the log rolled over.
        assertEquals(21, count(text, "[HttpRequest] GET http://localhost:" + EsNode.port() + "/"));
        assertEquals(21, count(text, "[HttpRequest] 200 OK"));
        // Verbosity 1 logs the request and status but no headers.
        assertFalse(text.contains("Content-Type:"), text);

        // Dumps only the bytes the length counts.
        LogWriter writer = new LogWriter();
        writer.setLogPath(dir.resolve("bytes.log").toString());
        writer.setLevel(2);
        // Only the first 2 bytes are dumped, as "01 AB ", because the length argument is 2, so 7F
        // never appears.
        writer.logBytes(2, "dump", new byte[] {0x01, (byte) 0xAB, 0x7F}, 2);
        // Level 3 is above the writer's level 2, so this dump is dropped.
        writer.logBytes(3, "hidden", new byte[] {0x01}, 1);
        String dump = read(dir.resolve("bytes.log").toFile());
        assertTrue(dump.contains("01 AB "), dump);
        assertFalse(dump.contains("7F") || dump.contains("hidden"), dump);
    }

    @Test
    void aRolledFileWithoutANumberPlaceholderKeepsAllItsOutput(@TempDir Path dir) throws Exception {
        // Created through reflection with setAccessible, as the constructor is not reachable
        // otherwise; the arguments are the path, a 4-byte limit and a flag.
        java.lang.reflect.Constructor<?> rolling = Class.forName("PriraTor.RollingFileOutputStream").getDeclaredConstructor(String.class, long.class, boolean.class);
        rolling.setAccessible(true);
        Path file = dir.resolve("out.txt");
        try (java.io.OutputStream out = (java.io.OutputStream) rolling.newInstance(file.toString(), 4L, true)) {
            out.write("abcdefghij".getBytes());
        }
        // All ten bytes stay in the single file even though they pass the 4-byte limit.
        assertEquals("abcdefghij", Files.readString(file));
    }

    @Test
    void responsesComeGzipCompressedAndAreDecodedErrorBodiesToo(@TempDir Path dir) throws Exception {
        // refresh=true makes the document visible at once, so getTables finds the index.
        EsNode.rest("PUT", "/zipped/doc/1?refresh=true", "{\"word\":\"packed\"}");
        Path log = dir.resolve("driver.log");
        try (Connection c = DriverManager.getConnection(EsNode.url() + "Logfile=" + log + ";Verbosity=2;")) {
            try (ResultSet rs = c.getMetaData().getTables(null, "zipped", "%", null)) {
                assertTrue(rs.next());
                assertEquals("doc", rs.getString("TABLE_NAME"));
            }
            HttpRequest request = new HttpRequest(((ElasticsearchConnection) c).getSettings(), "");
            request.setUrl("http://localhost:" + EsNode.port() + "/nosuchindex/_search");
            // The 404 becomes a ConnectorException carrying the status text, yet the body is still
            // decoded and kept on the request.
            ConnectorException e = assertThrows(ConnectorException.class, request::get);
            assertEquals("HTTP protocol error. 404 Not Found.", e.getMessage());
            assertTrue(request.getResponse().contains("index_not_found_exception"), request.getResponse());
        }
        String text = read(log.toFile());
        // At least two gzip responses are expected: the table listing and the 404 error.
        assertTrue(count(text, "[HttpRequest] content-encoding: gzip") >= 2, text);
    }
}
