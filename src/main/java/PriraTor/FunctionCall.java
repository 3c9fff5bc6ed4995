package PriraTor;

/**
 * A function call, such as COUNT(*), SUM(x), MATCH(col) or DOCUMENT(*).
 */
public class FunctionCall extends ColumnExpression {
	private final ExpressionList<Expression> arguments;

	/** Without an alias the call is aliased by its identifier, e.g. "sum(x)". */
	public FunctionCall(String name, String alias, ExpressionList<Expression> arguments) {
		// The alias is fixed when the call is built, so SUM(x) with no alias is aliased "sum(x)".
		super(name, alias != null ? alias : identifier(name, arguments));
		this.arguments = arguments;
	}

	public ExpressionList<Expression> getArguments() {
		return arguments;
	}

	/** The qualifier of the name (schema.FUNC); the parser reads unqualified names, so null. */
	public String getQualifier() {
		return null;
	}

	@Override
	public boolean matches(String name) {
		// A name matches either the alias or the identifier, ignoring case. Null never matches.
		return name != null && (name.equalsIgnoreCase(getAlias()) || name.equalsIgnoreCase(getIdentifier()));
	}

	@Override
	public String getIdentifier() {
		return identifier(getName(), arguments);
	}

	private static String identifier(String name, ExpressionList<Expression> arguments) {
		// The name is lower-cased and the arguments are joined by ", ", so Count(a, b) gives
		// "count(a, b)".
		StringBuilder text = new StringBuilder(name.toLowerCase()).append("(");
		for (int i = 0; i < arguments.size(); i++)
			text.append(i > 0 ? ", " : "").append(arguments.get(i).getIdentifier());
		return text.append(")").toString();
	}
}
