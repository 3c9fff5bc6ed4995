/*
 * Fetches feeds from a local HTTP server with RemoteFeed and checks what reaches the page output.
 * The server echoes the request method and body ahead of a fixed tail with mixed line endings. It
 * answers 404 for any path not ending in items.rsb. The tests cover line handling, per-feed
 * request settings looked up by cache key, and how errors are worded.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class RemoteFeedTest {
	static HttpServer server;
	static String base;

	@BeforeAll
	static void start() throws IOException {
		// Port 0 takes any free port, and base records the one chosen.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/feeds/", exchange -> {
			String body = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
					+ "\n<item>caf\u00e9</item>\r\n\nend";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			boolean found = exchange.getRequestURI().getPath().endsWith("items.rsb");
			// A length of -1 tells HttpServer the 404 has no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
			exchange.getResponseBody().write(found ? bytes : new byte[0]);
			exchange.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/feeds/";
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static String run(PageContext page, String path) throws ConnectorException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The page's output is replaced so the feed's text can be read back as UTF-8.
		page.output = out;
		RemoteFeed feed = new RemoteFeed(base);
		feed.setPath(path);
		feed.execute(page, true);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void streamsEachLineOfTheFeedIntoThePage() throws Exception {
		PageContext page = new PageContext();
		page.getInputDocument().setAttribute("name", "a b&c");
		// Every line ends in CRLF once copied, whether it came with LF, CRLF or no ending, and a
		// GET carries an empty body.
		assertEquals("GET \r\n<item>caf\u00e9</item>\r\n\r\nend\r\n", run(page, "items.rsb"));

		FeedRequest post = new FeedRequest();
		post.method = "POST";
		// A request setting stored under the key of a differently cased URL still applies. The
		// POST body is the page input form-encoded, with space as + and & as %26.
		page.remoteFeeds.put(CacheUtil.toKey(base + "Items.rsb"), post);
		assertEquals("POST name=a+b%26c\r\n<item>caf\u00e9</item>\r\n\r\nend\r\n", run(page, "items.rsb"));
	}

	@Test
	void feedErrorsNameTheFeed() {
		PageContext page = new PageContext();
		ConnectorException missing = assertThrows(ConnectorException.class, () -> run(page, "gone.rsb"));
		assertEquals("rsb:remote_feed_call", missing.getSource());
		// For the 404 the error text after the fixed lead is the feed URL.
		assertEquals("Failed to get the feed '" + base + "gone.rsb' because of the following error. " + base + "gone.rsb", missing.getMessage());

		RemoteFeed feed = new RemoteFeed(base);
		feed.setPath("items.rsb");
		// Every byte written fails, so the copy into the page is the step that errors.
		page.output = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		assertEquals("Failed to get the feed '" + base + "items.rsb' because of the following error. Could not write to the page: disk full",
				assertThrows(ConnectorException.class, () -> feed.execute(page, false)).getMessage());
		assertEquals("Info is not available for remote calls.", assertThrows(ConnectorException.class, () -> feed.getInfo(page)).getMessage());
	}
}
