package PriraTor;

/**
 * The web request a script runs for, when a web host runs it: its user, request, response and
 * session, and the application's paths.
 */
public interface WebContext {
	String getAuthType();

	ClientRequest getRequest();

	ClientResponse getResponse();

	ClientSession getSession();

	String getUserName();

	/**
	 * Whether the request's user was authenticated; getUserName names that user.
	 */
	boolean isAuthenticated();

	boolean isUserInRole(String role);

	/** The file path of an application path ("~/..."). */
	String mapPath(String path);
}
