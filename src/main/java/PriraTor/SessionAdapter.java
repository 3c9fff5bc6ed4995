package PriraTor;

import javax.servlet.http.HttpSession;

/**
 * An HTTP session of a servlet host as a ClientSession.
 */
class SessionAdapter implements ClientSession {
	final HttpSession session;

	SessionAdapter(HttpSession session) {
		this.session = session;
	}
}
