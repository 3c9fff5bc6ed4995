package PriraTor;

/**
 * Told about the results of a connection.
 */
public interface ResultListener {
}
