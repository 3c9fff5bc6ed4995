package PriraTor;

/** A select item whose value is a subquery; the parser reads no subqueries. */
public interface SubqueryColumn {
}
