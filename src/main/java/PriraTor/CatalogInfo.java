package PriraTor;

/**
 * A catalog as a catalogue (CryptoProvider) describes it.
 */
public class CatalogInfo {
}
