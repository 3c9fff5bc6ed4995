package PriraTor;

/**
 * An UPDATE or an UPSERT: the columns with their new values, and the WHERE that finds the document.
 */
public class UpdateQuery extends OrderedQuery {
}
