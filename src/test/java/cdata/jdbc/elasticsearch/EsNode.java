package cdata.jdbc.elasticsearch;

import org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static org.codelibs.elasticsearch.runner.ElasticsearchClusterRunner.newConfigs;

/**
 * One in-process Elasticsearch 6.8.1 node on a free localhost port, started once per JVM and shared
 * by the tests. Run as a program, it starts the node and then sqlline connected through the driver.
 */
public final class EsNode {
    private static ElasticsearchClusterRunner runner;
    private static int port;

    private EsNode() {
    }

    /** Starts the node on first use and returns its HTTP port. */
    public static synchronized int port() throws Exception {
        if (runner == null) {
            port = freePort();
            int transport = freePort();
            runner = new ElasticsearchClusterRunner();
            runner.onBuild((n, s) -> {
                s.put("http.port", String.valueOf(port));
                s.put("transport.tcp.port", String.valueOf(transport));
                s.put("discovery.type", "single-node");
            }).build(newConfigs().numOfNode(1).clusterName("es-jdbc-test").disableESLogger()
                    .basePath(Files.createTempDirectory("es-node").toString()));
            runner.ensureYellow();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    runner.close();
                    runner.clean();
                } catch (Exception ignored) {
                }
            }));
        }
        return port;
    }

    /** The driver URL for this node. */
    public static String url() throws Exception {
        return "jdbc:elasticsearch:Server=localhost;Port=" + port() + ";";
    }

    /** Sends one REST request to the node and returns the response body, for test data. */
    public static String rest(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        byte[] data = (status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
        return new String(data, StandardCharsets.UTF_8);
    }

    /** Creates the index with one shard and a mapping type of the given properties (JSON members). */
    public static void createIndex(String index, String type, String properties) throws Exception {
        rest("PUT", "/" + index, "{\"settings\":{\"number_of_shards\":1},\"mappings\":{\"" + type + "\":{\"properties\":{" + properties + "}}}}");
    }

    /** Indexes the documents (JSON objects) as ids 1, 2, ... of the type, then refreshes the index. */
    public static void bulk(String index, String type, String... docs) throws Exception {
        StringBuilder bulk = new StringBuilder();
        for (int i = 0; i < docs.length; i++) {
            bulk.append("{\"index\":{\"_id\":\"").append(i + 1).append("\"}}\n").append(docs[i]).append('\n');
        }
        rest("POST", "/" + index + "/" + type + "/_bulk?refresh=true", bulk.toString());
    }

    /** Runs a query through the driver, the settings added to the URL: each row's values joined by '|'. */
    public static List<String> rows(String settings, String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(url() + settings);
             Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rows(rs);
        }
    }

    /** The rows left in a result, each row's values joined by '|'. */
    public static List<String> rows(ResultSet rs) throws SQLException {
        List<String> rows = new ArrayList<>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    /** A localhost port that was free a moment ago (nothing listens on it). */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts the node, then sqlline connected to it with the driver. */
    public static void main(String[] args) throws Exception {
        String url = url();
        System.out.println("Elasticsearch 6.8.1 is listening on http://localhost:" + port);
        sqlline.SqlLine.Status status = new sqlline.SqlLine().begin(new String[] {
                "-d", "cdata.jdbc.elasticsearch.ElasticsearchDriver", "-u", url, "-n", "", "-p", ""}, null, true);
        System.exit(status == sqlline.SqlLine.Status.OK ? 0 : 1);
    }
}
