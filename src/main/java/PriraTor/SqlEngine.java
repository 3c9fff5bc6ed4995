package PriraTor;

/**
 * The engine that evaluates SQL on the rows the provider returns.
 */
public interface SqlEngine {
}
