package PriraTor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a statement's text (QueryPassthrough=true) as the inputs of ElasticsearchReceiver: name=value
 * pairs apart by white space, such as schema=books apicommand=_search requestdata='{"size":5}'. A
 * value with spaces stands in single quotes, a quote in it doubled. The response comes back as the
 * receiver's passthrough rows, after the @isschema rows of the columns it infers.
 */
public class PassthroughQuery implements DataReceiver {
	/**
	 * Group 2 is a quoted value and group 3 a bare one; a bare value ends at the first white
	 * space.
	 */
	private static final Pattern INPUT = Pattern.compile("\\s*(\\w+)\\s*=\\s*(?:'((?:[^']|'')*)'|(\\S*))\\s*");

	@Override
	public String getDescription() {
		return "<rsb:info desc='Runs the statement text as an Elasticsearch request.'>"
				+ "<input name='query' desc='The inputs of the request as name=value pairs: schema, tablename, docid, apicommand, requestdata.' />"
				+ "</rsb:info>";
	}

	@Override
	public void execute(ItemContext context) throws ConnectorException {
		String text = StringUtils.defaultIfNull(context.getInput("query"), "");
		DataRow inputs = context.newRow();
		// The connection settings go in first, so a pair of the same name in the statement is set
		// after them.
		StringUtils.copyRow(context.getConnection(), inputs, false);
		Matcher m = INPUT.matcher(text);
		int end = 0;
		// lookingAt anchors each pair at end, so no text is skipped. Every match takes at least a
		// name, so end always advances.
		while (end < text.length() && m.region(end, text.length()).lookingAt()) {
			// 'it''s' gives it's. An empty quoted value gives an empty string, not null.
			inputs.setValue(m.group(1), m.group(2) != null ? m.group(2).replace("''", "'") : m.group(3));
			end = m.end();
		}
		if (text.substring(end).trim().length() > 0) {
			throw new ConnectorException("PassthroughQuery", "A passthrough statement is name=value pairs (schema, tablename, docid, apicommand, requestdata); '"
					+ text.substring(end).trim() + "' is not one.");
		}
		inputs.setValue("querypassthrough", "true");
		inputs.setValue("pushschema", "true");
		// Each row that the receiver yields is pushed to the caller's output as it comes.
		context.execute(new ElasticsearchReceiver(), inputs, row -> context.pushOutput());
	}
}
