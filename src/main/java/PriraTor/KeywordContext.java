package PriraTor;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Compiles a script: the elements of its tags write their Java code here, and mark the keywords
 * (the tags' runtime classes) that the code uses. toString() is the code written.
 */
class KeywordContext implements Evaluable {
	private final StringBuilder code = new StringBuilder();
	/**
	 * A LinkedHashSet keeps each keyword once, in the order in which it was first marked.
	 */
	private final Set<String> used = new LinkedHashSet<>();
	private int nameCount;

	/** A keyword of the compiled script. */
	class Keyword {
		private final String name;

		Keyword(String name) {
			this.name = name;
		}

		void markUsed() {
			used.add(name);
		}
	}

	Keyword getKeyword(String name) {
		return new Keyword(name);
	}

	@Override
	public void reportUnsupported(String tagName) throws ConnectorException {
		throw new ConnectorException("rsb:compile", "The tag " + tagName + " cannot be compiled.");
	}

	KeywordContext write(String text) {
		code.append(text);
		return this;
	}

	KeywordContext writeLiteral(String text) {
		return write(literal(text));
	}

	KeywordContext comment(String text) {
		// Each line of the text gets its own // prefix, so text that spans several lines stays a
		// comment.
		return write("// " + text.replace("\n", "\n// "));
	}

	KeywordContext newline() {
		return write("\n");
	}

	void endStatement() {
		write(";\n");
	}

	/** A name no other local variable of the code has: base1, base2... */
	String uniqueName(String base) {
		// One counter serves every base, so names never clash across bases: uniqueName("a") then
		// uniqueName("b") gives a1, then b2.
		return base + ++nameCount;
	}

	/** Writes the creation of a keyword with three arguments: new className(a, b, c). */
	KeywordContext call(String className, Object a, Object b, Object c) {
		return write("new " + className + arguments(new Object[] { a, b, c }));
	}

	/** Writes the arguments that every keyword's Exec takes after the keyword: the page it runs in. */
	KeywordContext argumentList() {
		return write("pageContext");
	}

	/** Writes a local variable holding a new keyword, up to the end of the statement, and returns its name. */
	String create(String className, Object... args) {
		// The lower-cased class name with a number makes the variable: create("Foo", x) writes Foo
		// foo1 = new Foo(...).
		String name = uniqueName(className.toLowerCase());
		write(className + " " + name + " = new " + className + arguments(args));
		return name;
	}

	/** Each value as code: text and expressions as string literals, variables by their names. */
	private static String arguments(Object[] args) {
		StringBuilder list = new StringBuilder("(");
		for (Object arg : args) {
			// A comma goes before every argument but the first; until then the list holds only
			// "(".
			list.append(list.length() > 1 ? ", " : "");
			if (arg instanceof String || arg instanceof Expression)
				list.append(literal(arg instanceof Expression ? ((Expression) arg).getIdentifier() : (String) arg));
			else
				list.append(arg instanceof TempVariable ? ((TempVariable) arg).name : String.valueOf(arg));
		}
		return list.append(")").toString();
	}

	private static String literal(String text) {
		// Backslashes are escaped first, so the backslashes added for quotes and line breaks are
		// not doubled.
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}

	@Override
	public String toString() {
		return code.toString();
	}
}
