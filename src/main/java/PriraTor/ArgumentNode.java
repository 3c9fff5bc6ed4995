package PriraTor;

/**
 * An argument of a function call.
 */
public interface ArgumentNode extends SqlNode {
}
