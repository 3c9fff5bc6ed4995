package PriraTor;

/**
 * Base of the placeholder types.
 */
class PlaceholderBase {
}
