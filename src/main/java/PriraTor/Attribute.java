package PriraTor;

/**
 * An attribute of a script tag.
 */
class Attribute {
	private final String name;
	private final String value;

	/**
	 * Name and value are fixed once made.
	 */
	Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
