package PriraTor;

/**
 * A DELETE: the WHERE that finds the document.
 */
public class DeleteQuery extends OrderedQuery {
}
