package PriraTor;

/**
 * A remote feed call registered on a page: the HTTP method it is sent with.
 */
public class FeedRequest {
	/**
	 * The HTTP method's name, such as GET or POST.
	 */
	public String method;
}
