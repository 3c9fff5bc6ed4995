package PriraTor;

/**
 * The text of a statement, the statement parsed from it (null when it runs unparsed), and the
 * values of its ? parameters.
 */
public class QueryDefinition {
	private final String text;
	private final QueryDocument document;
	private final ParameterContext parameters;

	public QueryDefinition(String text, QueryDocument document, ParameterContext parameters) {
		this.text = text;
		this.document = document;
		this.parameters = parameters;
	}

	/** The statement's text. */
	public String getName() {
		// The statement text; there is no separate name.
		return text;
	}

	public QueryDocument getDocument() {
		return document;
	}

	public ParameterContext getParameterContext() {
		return parameters;
	}
}
