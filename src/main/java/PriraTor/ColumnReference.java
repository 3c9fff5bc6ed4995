package PriraTor;

/**
 * A column of a table, or a function whose result is assigned to a variable (SELECT @v = f(...)).
 */
class ColumnReference implements SqlNode {
	String tableName;
	String columnName;
	String variableName;
	FunctionCall function;

	boolean isFunctionCall() {
		// A function call exactly when function is set, whatever the names hold.
		return function != null;
	}
}
