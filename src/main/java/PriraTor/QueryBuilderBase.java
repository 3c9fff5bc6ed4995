package PriraTor;

/**
 * The base of the classes that translate a parsed statement into a source's own query.
 */
public abstract class QueryBuilderBase {
}
