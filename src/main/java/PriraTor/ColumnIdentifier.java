package PriraTor;

/**
 * A column named in a statement, by its bare name (a dotted name such as "address.city" is one column).
 */
public class ColumnIdentifier extends ColumnExpression {

	public ColumnIdentifier(String name, String alias) {
		super(name, alias);
	}

	@Override
	public boolean matches(String name) {
		// Matches the bare name or the alias, ignoring case; a null name matches nothing.
		return name != null && (name.equalsIgnoreCase(getName()) || name.equalsIgnoreCase(getAlias()));
	}

	@Override
	public String getIdentifier() {
		return getName().toLowerCase();
	}
}
