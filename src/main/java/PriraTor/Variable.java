package PriraTor;

/**
 * A variable of a client session (a user @variable, a system @@variable, a column) or one of its SET
 * options: its name, its wire type and its current value.
 */
class Variable {
	private final String name;
	private final ValueType type;
	/**
	 * Null until setValue; the type is fixed at construction, only the value changes.
	 */
	private Object value;

	Variable(String name, ValueType type) {
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	ValueType getType() {
		return type;
	}

	Object getValue() {
		return value;
	}

	void setValue(Object value) {
		this.value = value;
	}
}
