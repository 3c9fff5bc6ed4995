package PriraTor;

/**
 * The common type of the key classes.
 */
abstract class CryptoKeyBase {
}
