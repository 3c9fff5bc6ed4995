package PriraTor;

/** A subquery used as a value; the parser reads no subqueries. */
public interface ScalarSubquery {
}
