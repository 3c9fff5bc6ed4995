package PriraTor;

/** x IN (subquery); the parser reads no subqueries. */
public interface InSubqueryExpression {
}
