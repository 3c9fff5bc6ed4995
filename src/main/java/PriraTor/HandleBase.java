package PriraTor;

/**
 * Base of the handles to resources that a session holds.
 */
class HandleBase {
}
