/*
 * Fetches a feed from a URL made of a base URL plus a path set through setPath, and streams each
 * response line into an EncodedWriter bound to the page context. When the page context's
 * remote-feed entry for that URL names POST or PUT, the input document is serialized and sent as
 * the request body first. getInfo always fails.
 */
package PriraTor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class RemoteFeed implements FeedHandler {

	private String path = "";
	private EncodedWriter writer = null;
	private String baseUrl = "";
	private URLConnection connection = null;



	public RemoteFeed(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Posts the input document to the remote feed.
	 */
	private void writeBody(Node document) throws Exception {
		// Must run before getInputStream in execute, because output has to be enabled and written
		// before the response is read.
		connection.setDoOutput(true);
		OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
		out.write(CacheUtil.serialize(document));
		out.close();
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void execute(PageContext pc, boolean synchronous)
	throws ConnectorException {
		// path starts empty, so without a setPath call the base URL is used as is.
		String url = this.baseUrl + this.path;
		try {
			FeedRequest info = pc.remoteFeeds.get(CacheUtil
					.toKey(url));
			connection = new URL(url).openConnection();
			writer = new EncodedWriter(pc);
			Node doc = pc.getInputDocument();
			// With no entry, or any other method, the connection keeps its default method and no
			// body is sent.
			if(info != null && info.method != null && 
					("POST".equals(info.method) || "PUT".equals(info.method))){
				((HttpURLConnection)connection).setRequestMethod(info.method);
				writeBody(doc);
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				writer.writeLine(line);
			}
			reader.close();
			if(writer.getErrorCode()!=null)
				throw new ConnectorException(writer.getErrorCode(),writer.getErrorMessage());
		} catch (ProviderException de) {
			// Both handlers report the URL and the cause's message under the same error code.
			throw new ConnectorException("rsb:remote_feed_call",
					"Failed to get the feed '"+url+"' because of the following error. "+de.getMessage());
		} catch (Exception e) {
			throw new ConnectorException("rsb:remote_feed_call",
					"Failed to get the feed '"+url+"' because of the following error. "+e.getMessage());
		}
	}

	@Override
	public ScriptInfo getInfo(PageContext pc) throws ConnectorException {
		throw new ConnectorException("info_not_available",
		"Info is not available for remote calls.");
	}

}
