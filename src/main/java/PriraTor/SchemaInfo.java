package PriraTor;

/**
 * A schema as a catalogue (CryptoProvider) describes it.
 */
public class SchemaInfo {
}
