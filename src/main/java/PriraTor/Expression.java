package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed SQL statement: a column, a literal, a function call, a condition... A script's
 * expression is one too: text in which [name] stands for the value of the page's current item's
 * attribute, and [name | formatter(params) | ...] for that value formatted, as the SQL call
 * formatter(value, params) would (FormatterBase).
 */
public class Expression {
	private ColumnInfo type;
	private String text;
	private TagContext context;
	/**
	 * When false, an attribute that is not set reads as empty text instead of raising an error.
	 */
	private boolean strict;

	public Expression() {
	}

	/** A script's expression, read in the tag context (null for a compiled script); an attribute it names must be set. */
	public Expression(String text, TagContext context) {
		this(text, context, true);
	}

	/** A script's expression; strict false reads an attribute that is not set as empty text. */
	public Expression(String text, TagContext context, boolean strict) {
		this.text = text;
		this.context = context;
		this.strict = strict;
	}

	/** The value of the expression where it is known without a row; the null value otherwise. */
	public ColumnValue getValue() {
		return ColumnValue.getNullValue();
	}

	/** The canonical text of the expression, such as "x" or "count(x)"; equal expressions give equal texts. */
	public String getIdentifier() {
		return text;
	}

	/** Whether the expression is resolved to a column of a table, which getType describes. */
	public boolean hasType() {
		return type != null;
	}

	public ColumnInfo getType() {
		return type;
	}

	public void setType(ColumnInfo type) {
		this.type = type;
	}

	public void accept(Visitor visitor) throws Exception {
		visitor.visit(this);
	}

	protected void copyFrom(Expression clone) {
	}

	/** The script's expression's text with each [name | formatter...] replaced by its value. */
	public String evaluate(PageContext page) throws ConnectorException {
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', pos)) {
			int close = text.indexOf(']', open);
			if (close < 0)
				throw error("The expression '" + text + "' has a [ without its ].");
			// The text between brackets is split on |, so [a | f(1)] gives the name "a" and the
			// call "f(1)".
			out.append(text, pos, open).append(valueOf(page, text.substring(open + 1, close).split("\\|")));
			// Text after the last ] is copied as is. A ] with no [ before it stays in the output.
			pos = close + 1;
		}
		return out.append(text.substring(pos)).toString();
	}

	private String valueOf(PageContext page, String[] pipeline) throws ConnectorException {
		String name = pipeline[0].trim();
		String value = page.getCurrentItem().getAttributeValue(name, false);
		if (value == null && strict)
			throw error("The attribute '" + name + "' is not set.");
		for (int i = 1; i < pipeline.length; i++) {
			String call = pipeline[i].trim();
			int paren = call.indexOf('(');
			String formatter = (paren < 0 ? call : call.substring(0, paren)).trim();
			// The value so far is the first argument, so each formatter takes the result of the
			// one before: [a | f(1) | g] is g(f(a, 1)). A null result goes on as empty text.
			List<String> args = new ArrayList<>(List.of(StringUtils.defaultIfNull(value, "")));
			for (String param : paren < 0 ? new String[0] : StringUtils.split(call.substring(paren + 1, call.lastIndexOf(')')), ","))
				args.add(param.replaceAll("^(['\"])(.*)\\1$", "$2"));
			// Formatter names are matched in upper case, so the case of the script's name does not
			// matter.
			Class function = FormatterRegistry.find(formatter.toUpperCase());
			if (function == null || !ScalarFunction.class.isAssignableFrom(function))
				throw error("'" + formatter + "' is not a recognized formatter.");
			try {
				value = ((ScalarFunction) function.getDeclaredConstructor().newInstance()).evaluate(args.toArray(new String[0]));
			} catch (ReflectiveOperationException e) {
				throw error(ProviderException.describe(e));
			}
		}
		return StringUtils.defaultIfNull(value, "");
	}

	private TagException error(String message) {
		// An expression with no tag context, which is a compiled script, reports its errors under
		// rsb.
		return new TagException(context == null ? "rsb" : context.getQualifiedName(), message, context);
	}
}
