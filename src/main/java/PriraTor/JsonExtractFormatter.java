/*
 * JSON_EXTRACT: selects values with a JSON path and renders the match, or NULL when nothing
 * matches.
 */
package PriraTor;

import java.util.List;

public class JsonExtractFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("JSON_EXTRACT(json, path)", "Returns the value at the JSON path: a scalar as text, an object or array as JSON, several values as a JSON array.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 2))
			return null;
		List<Object> nodes = JsonValues.select(args[0], args[1]);
		// Several matches become one JSON array: for {"a":[1,2]}, $.a[*] gives two nodes and the
		// text [1,2], the same text that $.a gives.
		return nodes.isEmpty() ? null : JsonValues.text(nodes.size() == 1 ? nodes.get(0) : nodes);
	}
}
