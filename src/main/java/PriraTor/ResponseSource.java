package PriraTor;

import java.util.List;

/**
 * The answer to a request: its support level, the request, and rows when it has any.
 */
public interface ResponseSource {
	/**
	 * The support level the request was given.
	 */
	SupportLevel getResponse();

	SqlRequest getConfig();

	List<Object> getRows();
}
