package PriraTor;

/**
 * @see PlaceholderBase
 */
class PlaceholderType extends PlaceholderBase {
}
