package PriraTor;

/**
 * The session of a client with the host.
 */
public interface ClientSession {
}
