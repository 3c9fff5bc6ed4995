/*
 * Holds the element expressions of an IN list and renders them as one parenthesized,
 * comma-separated identifier.
 */
package PriraTor;

/**
 * The value list of IN (...).
 */
public class ArrayExpression extends Expression {
	private final Expression[] elements;

	public ArrayExpression(Expression[] elements) {
		this.elements = elements;
	}

	public Expression[] getElements() {
		return elements;
	}

	@Override
	public String getIdentifier() {
		// Elements x, y and z give (x, y, z), and an empty array gives ().
		StringBuilder text = new StringBuilder("(");
		for (int i = 0; i < elements.length; i++)
			text.append(i > 0 ? ", " : "").append(elements[i].getIdentifier());
		return text.append(")").toString();
	}
}
