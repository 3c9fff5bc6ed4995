package PriraTor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request to the Elasticsearch REST server. Without a URL it goes to the server's base
 * URL. Timeout (seconds, 0 for none) bounds connecting and reading. A status of 400 or more throws
 * "HTTP protocol error. <code> <reason>.", and the body stays readable through getResponse().
 * Responses come gzip-compressed and are decoded by CodecStream. The connection's log gets each
 * request and its response status at Verbosity 1, and the response headers at 2.
 */
public class HttpRequest {
	private final ConnectionSettings settings;
	private String authorization;
	private String url;
	private String body;
	private String response;
	private HttpURLConnection connection;
	private AbstractOperation receiver;

	public HttpRequest(ConnectionSettings settings, String authorization) {
		this.settings = settings;
		this.authorization = authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The operation whose parser reads the body of a successful response. */
	public void setReceiver(AbstractOperation receiver) {
		this.receiver = receiver;
	}

	/** The JSON body, sent by post() and by send(). */
	public void setBody(String body) {
		this.body = body;
	}

	/** The body of the last response, or null when none came. */
	public String getResponse() {
		return response;
	}

	public void get() throws ConnectorException {
		execute("GET", null);
	}

	public void post() throws ConnectorException {
		execute("POST", StringUtils.defaultIfNull(body, ""));
	}

	public void delete() throws ConnectorException {
		execute("DELETE", null);
	}

	/** POST when a body is set, GET otherwise. */
	public void send() throws ConnectorException {
		if (StringUtils.isEmpty(body)) {
			get();
		} else {
			post();
		}
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private void execute(String method, String data) throws ConnectorException {
		// Cleared first so a request that fails before a body arrives leaves no earlier response
		// in getResponse().
		response = null;
		String target = url == null ? AbstractOperation.getBaseUrl(settings) : url;
		int status;
		try {
			connection = (HttpURLConnection) new URL(target).openConnection();
			// Timeout is in seconds and both timeouts take milliseconds: Timeout=30 gives 30000,
			// and 0 means no limit to HttpURLConnection.
			int timeout = StringUtils.toInt(settings.getProperty("Timeout"), 60) * 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			log(1, method + " " + target);
			if (!StringUtils.isEmpty(authorization)) {
				connection.setRequestProperty("Authorization", authorization);
			}
			if (data != null) {
				// HttpURLConnection needs output enabled before getOutputStream() can send a body.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			// This sends the request, so the body must be written before it.
			status = connection.getResponseCode();
			log(1, status + " " + connection.getResponseMessage());
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The status line is listed under a null key; it was logged above.
				if (header.getKey() != null) {
					log(2, header.getKey() + ": " + String.join(", ", header.getValue()));
				}
			}
			// A status of 400 or more has its body on the error stream, which is null when there
			// is none.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] bytes = stream.readAllBytes();
					// Decoded only when the server says gzip; asking for it does not make every
					// response compressed.
					if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
						CodecStream codec = new CodecStream(null, null);
						codec.setMode(CodecStream.MODE_GZIP);
						codec.setInput(bytes);
						codec.decompress();
						bytes = codec.getDigest();
					}
					response = new String(bytes, StandardCharsets.UTF_8);
				}
			}
			// Thrown after the body is read, so getResponse() holds the error body.
			if (status >= 400) {
				throw new ConnectorException("HttpRequest", "HTTP protocol error. " + status + " " + connection.getResponseMessage() + ".");
			}
		} catch (IOException ex) {
			throw new ConnectorException("HttpRequest", "Could not send the request to " + target + ": " + ProviderException.describe(ex));
		}
		// An error status has thrown by now, so the receiver gets only successful bodies.
		if (receiver != null && response != null) {
			receiver.receive(response);
		}
	}

	private void log(int level, String line) {
		settings.getLog().logLine(level, "HttpRequest", line);
	}
}
