/*
 * Comparison operators of a ComparisonExpression, each keeping the SQL text that getOperatorName
 * and getIdentifier return.
 */
package PriraTor;

public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), IN("IN"), NOT_IN("NOT IN"), IS("IS"), IS_NOT("IS NOT"), BIGGER(">"), BIGGER_EQUAL(">="),
	SMALLER("<"), SMALLER_EQUAL("<="), LIKE("LIKE"), CONTAINS("CONTAINS");

	/** The operator as SQL writes it. */
	final String text;

	ComparisonOperator(String text) {
		this.text = text;
	}
}
