package PriraTor;

/**
 * The element of an rsb:check tag: one of the places where an rsb:else may stand.
 */
class CheckElement {
}
