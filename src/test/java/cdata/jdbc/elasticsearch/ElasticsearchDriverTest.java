/*
 * Checks driver registration and connection opening through DriverManager. It covers both URL
 * prefixes, the list of properties that getPropertyInfo reports along with their parsed and
 * default values, the refusal of foreign URLs, and whether a connection succeeds when
 * ConnectOnOpen makes it contact the node at open time.
 */
package cdata.jdbc.elasticsearch;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ElasticsearchDriverTest {

    private static String value(DriverPropertyInfo[] infos, String name) {
        // Names are trimmed before comparing, and get() fails the test if the property is absent.
        return Arrays.stream(infos).filter(p -> p.name.trim().equals(name)).findFirst().get().value;
    }

    @Test
    void connectsThroughDriverManagerWithEitherPrefixAndDescribesItsProperties() throws Exception {
        // The second prefix is in upper case, so the prefix is matched without regard to case.
        for (String url : new String[] {"jdbc:elasticsearch:Server=localhost;", "JDBC:CDATA:ELASTICSEARCH:Server=localhost;"}) {
            try (Connection c = DriverManager.getConnection(url)) {
                assertTrue(c instanceof ElasticsearchConnection);
                assertFalse(c.isClosed());
                assertEquals("Elasticsearch", c.getMetaData().getDatabaseProductName());
                assertTrue(c.getAutoCommit());
            }
        }
        Driver driver = DriverManager.getDriver("jdbc:elasticsearch:");
        DriverPropertyInfo[] infos = driver.getPropertyInfo("jdbc:elasticsearch:Server=es.example;Timeout=5;", new Properties());
        // The driver describes 53 properties. Values in the URL fill in Server and Timeout, and
        // Port falls back to 9200.
        assertEquals(53, infos.length);
        assertEquals("es.example", value(infos, "Server"));
        assertEquals("5", value(infos, "Timeout"));
        assertEquals("9200", value(infos, "Port"));
        // Under the JDBC contract connect returns null for a URL the driver does not accept, so
        // DriverManager then finds no driver and throws.
        assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:mysql://localhost/db"));
    }

    @Test
    void connectOnOpenReachesTheNodeAndFailsOnAClosedPort() throws Exception {
        // Nothing listens on this port, so any connection to it is refused.
        int closed = EsNode.freePort();
        // The URL's Port wins over the one in Properties.
        Properties info = new Properties();
        info.setProperty("Port", String.valueOf(closed));
        // This succeeds only because the node's port in the URL overrides the closed port passed
        // in Properties.
        try (Connection c = DriverManager.getConnection(EsNode.url() + "ConnectOnOpen=true;", info)) {
            assertFalse(c.isClosed());
        }
        // ConnectOnOpen is also exercised through the pooled path.
        try (Connection c = DriverManager.getConnection(EsNode.url() + "ConnectOnOpen=true;UseConnectionPooling=true;")) {
            assertFalse(c.isClosed());
        }
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection("jdbc:elasticsearch:Server=localhost;Port=" + closed + ";ConnectOnOpen=true;Timeout=5;"));
        // The error names the host and port it tried and the underlying refusal.
        assertTrue(e.getMessage().contains("localhost:" + closed), e.getMessage());
        assertTrue(e.getMessage().contains("Connection refused"), e.getMessage());
    }

    @Test
    void runtimeKeyIsRefused() throws Exception {
        assertEquals("", ElasticsearchDriver.getRTK());
    }
}
