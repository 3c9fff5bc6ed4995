package PriraTor;

import javax.servlet.http.HttpServletResponse;

/**
 * A servlet response as a ClientResponse.
 */
class ResponseAdapter implements ClientResponse {
	final HttpServletResponse response;

	/**
	 * Keeps the response as given.
	 */
	ResponseAdapter(HttpServletResponse response) {
		this.response = response;
	}
}
