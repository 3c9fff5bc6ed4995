package PriraTor;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet request, with its response and servlet context, as a ClientRequest.
 */
class RequestAdapter implements ClientRequest {
	final HttpServletRequest request;
	final HttpServletResponse response;
	final ServletContext context;

	/**
	 * Keeps the three objects as given, with no checks.
	 */
	RequestAdapter(HttpServletRequest request, HttpServletResponse response, ServletContext context) {
		this.request = request;
		this.response = response;
		this.context = context;
	}
}
