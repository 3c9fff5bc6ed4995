package PriraTor;

/**
 * The element of an rsb:case tag: one of the places where an rsb:else may stand.
 */
class CaseElement {
}
