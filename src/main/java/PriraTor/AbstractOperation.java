package PriraTor;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

/**
 * Base of the operations that send a request to Elasticsearch and read its JSON response.
 */
public abstract class AbstractOperation implements DataReceiver {
	/** Parts of the rsb:info text that every such operation shares. */
	protected static final String commonInputs = "<input name='Server' desc='The host name or IP address of the Elasticsearch REST server.' />"
			+ "<input name='Port' desc='The port for the Elasticsearch REST server.' />";
	protected static final String connectionInputs = "<input name='User' desc='The user who is authenticating to Elasticsearch.' />"
			+ "<input name='Password' desc='The password used to authenticate the user.' />";
	protected static final String authInputs = "<input name='Timeout' desc='The value in seconds until the timeout error is thrown, canceling the operation.' />";
	protected static final String requestInputs = "<input name='RowScanDepth' desc='The maximum number of rows to scan to look for the columns available in a table.' />";

	protected ItemContext context;
	/** The event parser that the response body goes to, when the operation reads JSON events. */
	protected JsonStreamParser parser;
	/** The row parser that the response body goes to, when the operation reads rows. */
	protected ElasticsearchJsonParser jsonParser;
	/** Whether the schema of the rows is pushed (as rows with @isschema) before them. */
	protected boolean pushSchema = false;
	/** Set while an error body is read: rows then describe the error. */
	protected boolean failed = false;
	/** The error row read while failed. */
	protected DataRow errorRow;
	/** An error reported in a response row, thrown once the request is closed. */
	protected ConnectorException requestError;

	/** HttpRequest hands the body of a successful response here. */
	void receive(String body) throws ConnectorException {
		// Only one parser is fed: the event parser wins when both are set, and with neither the
		// body goes nowhere.
		if (parser != null) {
			parser.input(body);
			// The body is the whole response, so the parser is flushed straight after it.
			parser.flush();
		} else if (jsonParser != null) {
			jsonParser.feed(body);
			jsonParser.finish();
		}
	}

	/**
	 * The error to throw for a request that failed: without a response body the request's own
	 * error; else the first root cause of the error body ("type: reason"), read as one row through
	 * handler while failed is set, or the request's error followed by the body.
	 */
	protected ConnectorException readError(String source, ConnectorException error, HttpRequest request, ItemHandler handler) throws ConnectorException {
		// Without a response there is no body to read, so the request's own error stands.
		if (request.getResponse() == null) {
			return error;
		}
		// Set before parsing so the rows of the error body are read as the error, not as data.
		failed = true;
		ElasticsearchJsonParser errors = new ElasticsearchJsonParser(context);
		errors.setHandler(handler);
		Hashtable<String, String> causes = new Hashtable<String, String>();
		causes.put("/json/error/root_cause/type", "root_cause_type");
		causes.put("/json/error/root_cause/reason", "root_cause_reason");
		// Each /json/error element gives a row with the two root-cause columns.
		errors.init(causes, "/json/error", true);
		errors.feed(request.getResponse());
		errors.finish();
		// Without a reason, the request's message and the raw body are reported instead.
		if (errorRow != null && !StringUtils.isEmpty(errorRow.getValue("root_cause_reason"))) {
			return new ConnectorException(source, errorRow.getValue("root_cause_type") + ": " + errorRow.getValue("root_cause_reason"));
		}
		return new ConnectorException(source, error.getMessage() + ": " + StringUtils.toText(request.getResponse()));
	}

	/**
	 * Pushes one row per column of schema, with @isschema=true: ColumnName, type, and other:xpath,
	 * other:valueformat and other:sourcefield from metaValues (column -> attribute -> value). Either
	 * may be null.
	 */
	protected void writeSchema(ItemContext context, SchemaBuilder schema, Hashtable<String, Hashtable<String, String>> metaValues) throws ConnectorException {
		if (schema == null) {
			return;
		}
		for (String column : schema.getColumnNames()) {
			// Cleared per column so no attribute of the previous column carries into this row.
			context.getOutput().removeColumns("*");
			context.setOutput("ColumnName", column);
			context.setOutput("type", schema.getType(column));
			Hashtable<String, String> meta = metaValues == null ? null : metaValues.get(column);
			for (String attribute : new String[] {"xpath", "valueformat", "sourcefield"}) {
				if (meta != null && !StringUtils.isEmpty(meta.get(attribute))) {
					context.setOutput("other:" + attribute, meta.get(attribute));
				}
			}
			context.setOutput("@isschema", "true");
			context.pushOutput();
		}
		// Cleared again so the last schema row does not leak into the data rows after it.
		context.getOutput().removeColumns("*");
	}

	/**
	 * The server's base URL, ending in '/': Server (a host name, or a URL with its scheme) and Port.
	 */
	public static String getBaseUrl(ConnectionSettings settings) {
		String server = StringUtils.defaultIfNull(settings.getProperty("Server"), "").trim();
		// Only one trailing slash is dropped; "host//" keeps one.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		if (!server.toLowerCase().startsWith("http://") && !server.toLowerCase().startsWith("https://")) {
			server = "http://" + server;
		}
		String port = StringUtils.defaultIfNull(settings.getProperty("Port"), "").trim();
		return server + (port.length() > 0 ? ":" + port : "") + "/";
	}

	/** The Authorization header for User and Password (basic authentication), or "" without a User. */
	public static String getAuthorization(ConnectionSettings settings) {
		String user = StringUtils.defaultIfNull(settings.getProperty("User"), "");
		if (user.length() == 0) {
			return "";
		}
		String password = StringUtils.defaultIfNull(settings.getProperty("Password"), "");
		// Neither part is trimmed, and an empty password still sends "user:". Example: user "u"
		// and password "p" give "Basic dTpw".
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}
}
