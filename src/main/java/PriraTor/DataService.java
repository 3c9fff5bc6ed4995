package PriraTor;

/**
 * A service that gives data.
 */
public interface DataService {
}
