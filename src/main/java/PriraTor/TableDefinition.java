package PriraTor;

/**
 * A table that a statement reads directly, instead of a query.
 */
public class TableDefinition {
}
