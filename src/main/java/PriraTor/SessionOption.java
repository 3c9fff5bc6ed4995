package PriraTor;

/**
 * A SET option of a client session: its name, its wire type and its current value.
 */
class SessionOption {
	private final String name;
	private final DataType type;
	private Object value;

	SessionOption(String name, DataType type) {
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	DataType getType() {
		return type;
	}

	void setValue(Object value) {
		this.value = value;
	}
}
