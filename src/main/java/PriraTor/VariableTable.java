package PriraTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Variables by name, in the order they were first set.
 */
class VariableTable extends LinkedHashMap<String, Variable> {
	/** Sets the variable to the value, typed as ValueType.of gives. */
	void set(String name, Object value) {
		Variable variable = new Variable(name, ValueType.of(value));
		variable.setValue(value);
		// A name already present keeps its first position, as LinkedHashMap keeps the insertion
		// order of an existing key.
		put(name, variable);
	}

	/** The position (from 0) of the column named table.column, or column without a table; -1 when there is none. */
	short getId(String table, String column) {
		// With a table, the key looked up is "table.column"; example: table t and column a look up
		// "t.a".
		return (short) new ArrayList<String>(keySet()).indexOf(table == null ? column : table + "." + column);
	}
}
