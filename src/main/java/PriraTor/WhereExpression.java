package PriraTor;

/**
 * A condition: a comparison, NOT, AND or OR.
 */
public abstract class WhereExpression extends Expression {
}
