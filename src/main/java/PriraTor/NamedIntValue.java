package PriraTor;

/**
 * Enhances BaseValueObject with a name and an int-type size.
 * 
 */
public class NamedIntValue extends BaseValueObject {

	private String name;
	private int size;

	public NamedIntValue() {
		// Defaults to an empty name and size 0.
		this("", 0);
	}

	/**
	 * @param name  The name.
	 */
	public NamedIntValue(String name) {
		// Size defaults to 0.
		this(name, 0);
	}

	/**
	 * @param name The name.
	 * @param size The size.
	 */
	public NamedIntValue(String name, int size) {
		this.name = name;
		this.size = size;
	}

	/**
	 * @return name The name.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return size The size.
	 */
	public int getSize() {
		return this.size;
	}

	/**
	 * @param name  Set this.name to "name".
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param v  Set this.size to v.
	 */
	public void setSize(int v) {
		this.size = v;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
