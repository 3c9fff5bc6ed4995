package PriraTor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The page that the provider's engine fills: its options say whether results are read in pages,
 * and how many rows a page holds. A script writes the page to its output, reading the page's
 * input document.
 */
public class PageContext {
	private final Options options = new Options();
	private final Node inputDocument = new Node();

	/** The page's output; a cached block puts a CacheOutputStream here while it renders. */
	public OutputStream output;
	/** The remote feed calls registered on the page, by CacheUtil.toKey of their URL. */
	public final Map<Object, FeedRequest> remoteFeeds = new HashMap<>();
	/**
	 * The scripts and root path belong to this page alone.
	 */
	public final Runtime runtime = new Runtime();
	/** The page's feed output, which rsb:print copies its text to when asked. */
	public OutputStream secondaryOutput;
	public final LogWriter log = new LogWriter();
	private Node currentItem = new Node();
	private Node newItem = new Node();
	private final List<Node> items = new ArrayList<>();
	private String contentType;

	public static class Options {
		public boolean paged;
		public int pageSize;
		/** The text the page prints is hexadecimal digits that stand for the bytes written. */
		public boolean hexOutput;
	}

	public static class Runtime {
		/** The scripts that run, the current one on top. */
		public final Stack<ScriptFrame> scripts = new Stack<>();
		/** The directory of the application the scripts belong to. */
		public String rootPath = "";
	}

	public Options getOptions() {
		return options;
	}

	public Node getInputDocument() {
		return inputDocument;
	}

	public OutputStream getOutputStream() {
		return output;
	}

	public void setOutputStream(OutputStream output) {
		this.output = output;
	}

	/** The item the script reads and sets attributes of. */
	public Node getCurrentItem() {
		return currentItem;
	}

	/** The item the script fills before it pushes it. */
	public Node getNewItem() {
		return newItem;
	}

	/** Adds a copy of the item to the page's items. */
	public void pushItem(Node item) {
		Node copy = new Node();
		// A copy, so changes made to the item after the push don't change what was pushed.
		copy.copyFrom(item, false);
		items.add(copy);
	}

	/** Starts a new scope of output: the new item starts empty. */
	public void begin() {
		// A new node rather than a cleared one, so code still holding the old item keeps its
		// attributes.
		newItem = new Node();
	}

	/** Drops the items pushed so far: what the page writes next is all of its output. */
	public void reset() {
		// Only the pushed items are dropped; bytes already written to output stay written.
		items.clear();
	}

	/** The content type of the page's output. */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** Writes text to the page's output in UTF-8, where the page has an output. */
	public void write(String text) throws ConnectorException {
		try {
			// With no output set the text is dropped without an error. The text is always UTF-8,
			// whatever the content type says.
			if (output != null)
				output.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ConnectorException("rsb:output", "Could not write to the page: " + ProviderException.describe(e));
		}
	}

	/** The page's service of that name: "file.service" is the provider's file service over the page. */
	public Object getService(String name) {
		// Each call creates a new provider over this page; any other name gives null.
		return name.equals("file.service") ? ElasticsearchDataProvider.createProvider(this) : null;
	}
}
