/*
 * Checks the driver's connection pooling. Connections that share a URL and properties draw from
 * the same pool, and the ConnectionSettings object reached through each connection shows whether a
 * pooled entry was reused (same instance) or newly made. The pool limits come from PoolMaxSize,
 * PoolWaitTime and PoolIdleTimeout in the URL, and the timing assertions show the wait and idle
 * values are in seconds.
 */
package cdata.jdbc.elasticsearch;

import PriraTor.ConnectionSettings;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionPoolTest {

    /**
     * The cast relies on DriverManager handing back this driver's connection class.
     */
    private static ConnectionSettings settings(Connection c) {
        return ((ElasticsearchConnection) c).getSettings();
    }

    @Test
    void connectionsWithOneUrlShareThePoolAndClosingHandsBackWhatTheyTook() throws Exception {
        // Two places, a one-second wait for a free place, and one second of idleness before a
        // pooled entry is replaced.
        String url = EsNode.url() + "UseConnectionPooling=true;PoolMaxSize=2;PoolWaitTime=1;PoolIdleTimeout=1;ConnectOnOpen=true;";
        Connection first = DriverManager.getConnection(url);
        Connection second = DriverManager.getConnection(url);
        assertNotSame(settings(first), settings(second));
        first.close();
        // The repeated close must not free a second place, as the refused connection below proves.
        first.close();
        Connection third = DriverManager.getConnection(url);
        assertSame(settings(first), settings(third));
        // Closing twice handed back once: both places are taken.
        assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
        third.close();
        // The 1.5 s sleep is longer than the one-second PoolIdleTimeout.
        Thread.sleep(1500);
        // Idle past PoolIdleTimeout: new settings are made.
        try (Connection fourth = DriverManager.getConnection(url)) {
            assertNotSame(settings(third), settings(fourth));
        }
        // Second has been open the whole time and is closed only here.
        second.close();
    }

    @Test
    void pooledSettingsKeepThePropertiesAndArePooledApartByThem() throws Exception {
        String url = EsNode.url() + "UseConnectionPooling=true;";
        Properties ann = new Properties();
        ann.setProperty("User", "ann");
        Properties bob = new Properties();
        bob.setProperty("User", "bob");
        Connection first = DriverManager.getConnection(url, ann);
        first.close();
        // Bob's properties differ, so he gets his own settings rather than the idle entry Ann
        // released.
        try (Connection second = DriverManager.getConnection(url, bob)) {
            assertEquals("bob", settings(second).getProperty("User"));
        }
        try (Connection third = DriverManager.getConnection(url, ann)) {
            // Ann gets back the same settings object that first released.
            assertSame(settings(first), settings(third));
            assertEquals("ann", settings(third).getProperty("User"));
        }
    }

    @Test
    void aConnectionWaitsForOneToBeHandedBackThenFailsWhenThePoolStaysFull() throws Exception {
        String url = EsNode.url() + "UseConnectionPooling=true;PoolMaxSize=1;PoolWaitTime=2;";
        Connection first = DriverManager.getConnection(url);
        // A background thread frees the only place after 0.5 s, while the main thread is still
        // inside its two-second wait.
        new Thread(() -> {
            try {
                Thread.sleep(500);
                first.close();
            } catch (Exception ignored) {
            }
        }).start();
        try (Connection second = DriverManager.getConnection(url)) {
            assertSame(settings(first), settings(second));
            long start = System.currentTimeMillis();
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
            // With the pool still full, the call blocks for the whole PoolWaitTime; 1900 ms leaves
            // slack for timer granularity.
            assertTrue(System.currentTimeMillis() - start >= 1900);
            assertTrue(e.getMessage().contains("within 2 seconds"), e.getMessage());
        }
    }
}
