package PriraTor;

import java.io.OutputStream;
import java.util.HashMap;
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
	public final Runtime runtime = new Runtime();

	public static class Options {
		public boolean paged;
		public int pageSize;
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
}
