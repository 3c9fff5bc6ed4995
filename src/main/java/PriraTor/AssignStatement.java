package PriraTor;

/**
 * SET @variable = value.
 */
class AssignStatement implements SqlNode {
	String variableName;
	Object value;
}
