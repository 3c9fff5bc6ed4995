package PriraTor;

/**
 * An input or output of an operation, as its schema's info rows describe it.
 */
class InputParameter {
	public String name;
	public String description;
	/**
	 * Kept as the text the info rows give, not parsed.
	 */
	public String required;
	public String type;
	public String defaultValue;
}
