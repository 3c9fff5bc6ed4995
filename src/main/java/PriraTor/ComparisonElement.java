package PriraTor;

/**
 * The element of a comparison tag (rsb:equals...): one of the places where an rsb:else may stand.
 */
class ComparisonElement {
}
