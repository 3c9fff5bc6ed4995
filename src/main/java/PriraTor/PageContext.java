package PriraTor;

/**
 * The page that the provider's engine fills: its options say whether results are read in pages,
 * and how many rows a page holds.
 */
public class PageContext {
	private final Options options = new Options();

	public static class Options {
		public boolean paged;
		public int pageSize;
	}

	public Options getOptions() {
		return options;
	}
}
