package PriraTor;

/** EXISTS (subquery); the parser reads no subqueries. */
public interface ExistsExpression {
}
