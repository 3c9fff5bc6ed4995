package PriraTor;

/**
 * The order that a result's rows are sorted in.
 */
public class OrderSpec {
}
