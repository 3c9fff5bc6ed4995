package PriraTor;

/**
 * The request of a client, as its host hands it in.
 */
public interface ClientRequest {
}
