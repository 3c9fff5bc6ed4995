package PriraTor;

/**
 *  Receives requests; the default implementation does nothing.
 */
public class EventSink {
    /**
     * Handles a request.
     *
     * @param request
     *            the request to handle.
     */
    public void handle(RequestBase request) {
    }
}
