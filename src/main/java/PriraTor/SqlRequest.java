package PriraTor;

/**
 * A request for the SQL engine to evaluate.
 */
public class SqlRequest {
}
