package PriraTor;

/**
 * Where a schema is taken from.
 */
public interface SchemaSource {
}
