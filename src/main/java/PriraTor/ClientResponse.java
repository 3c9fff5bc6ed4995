package PriraTor;

/**
 * The response to a client, as its host hands it in.
 */
public interface ClientResponse {
}
