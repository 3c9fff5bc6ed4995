package PriraTor;

/**
 * The element of an rsb:if tag: one of the places where an rsb:else may stand.
 */
class ConditionalElement {
}
