/*
 * Names the two logical connectives, And and Or, as enum constants.
 */
package PriraTor;

public enum LogicalOperator {
	And, Or
}
