package PriraTor;

import javax.servlet.http.HttpSession;

/**
 * An HTTP session of a servlet host as a ClientSession.
 */
class SessionAdapter implements ClientSession {
	/**
	 * Package-visible, so code in this package can reach the underlying session.
	 */
	final HttpSession session;

	SessionAdapter(HttpSession session) {
		this.session = session;
	}

	/** An HTTP session has no wire-protocol channel: it sends no packets. */
	@Override
	public void sendPacket(short type, byte[] data, int status) throws CodedException {
		// Both refusals use code 16, so only the message tells them apart.
		throw new CodedException(16, "An HTTP session sends no packets.");
	}

	/** An HTTP session runs no statements. */
	@Override
	public QueryExecutor getExecutor(ConnectionSettings dataSource) throws CodedException {
		throw new CodedException(16, "An HTTP session runs no statements.");
	}
}
