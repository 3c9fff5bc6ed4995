package PriraTor;

/**
 * Runs a feed, a script at a path, into a page.
 */
public interface FeedHandler {
	/**
	 * Sets the script that execute and getInfo run.
	 */
	void setPath(String path);

	void execute(PageContext page, boolean synchronous) throws ConnectorException;

	ScriptInfo getInfo(PageContext page) throws ConnectorException;
}
