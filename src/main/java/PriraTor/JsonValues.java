/*
 * Parses JSON text with Jackson's streaming parser into LinkedHashMap, ArrayList and scalar
 * values, walks a JSON path over them and renders the results back to text. select reads the whole
 * text, then applies each path step to every node still selected, so each step narrows or widens
 * the list of nodes. text turns one node back into a string, and collect combines select and text.
 * The tree is rebuilt on every call; only the JsonFactory is shared between calls.
 */
package PriraTor;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * JSON text read into maps, lists and scalars, and the values that a JSON path ($.a.b[0], ['a'], [*]) selects.
 */
public class JsonValues {
	/**
	 * One factory for every call; Jackson factories can be shared across threads once configured.
	 */
	private static final JsonFactory FACTORY = new JsonFactory();
	/**
	 * Each match is one path step: .name or .*, [n] or [*], ['key'], or ["key"], with spaces
	 * allowed inside the brackets; the four alternatives fill groups 1 to 4.
	 */
	private static final Pattern STEP = Pattern.compile("\\.(\\w+|\\*)|\\[\\s*(\\d+|\\*)\\s*\\]|\\[\\s*'([^']*)'\\s*\\]|\\[\\s*\"([^\"]*)\"\\s*\\]");

	/** The values of the array, or the one value, that the path args[1] (default $) selects in the JSON args[0]; none for a NULL JSON. */
	public static Vector collect(String[] args) throws ConnectorException {
		Vector values = new Vector();
		// A NULL document selects nothing instead of reaching the parser.
		if (args[0] == null)
			return values;
		for (Object node : select(args[0], args.length > 1 ? args[1] : "$")) {
			// A selected array contributes its items and any other node contributes itself:
			// {"a":[1,"x"]} with $.a yields 1 and x.
			for (Object o : node instanceof List ? (List) node : Collections.singletonList(node))
				values.add(text(o));
		}
		return values;
	}

	/** The nodes that the path selects in the JSON text. */
	public static List<Object> select(String json, String path) throws ConnectorException {
		// The root document is the single starting node, so $ alone returns it.
		List<Object> nodes = new ArrayList<>();
		nodes.add(read(json));
		String p = path.trim();
		Matcher m = STEP.matcher(p);
		if (!p.startsWith("$"))
			FunctionArgs.rejectArgument("json", path);
		// region plus lookingAt anchor each match at the position at, so steps must follow each
		// other directly; text between them, as in $.a x, goes to rejectArgument instead of being
		// skipped.
		for (int at = 1; at < p.length(); at = m.end()) {
			if (!m.region(at, p.length()).lookingAt())
				FunctionArgs.rejectArgument("json", path);
			// Exactly one group is set per match, giving the name, the index or the quoted key.
			String key = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
			List<Object> next = new ArrayList<>();
			// A node that lacks the key or index is dropped, so a path may select nothing; $.a[1]
			// on {"a":[10,20]} goes from the root to [10,20] to 20.
			for (Object node : nodes) {
				if (key.equals("*") && node instanceof Map)
					next.addAll(((Map) node).values());
				else if (key.equals("*") && node instanceof List)
					next.addAll((List) node);
				else if (node instanceof Map && ((Map) node).containsKey(key))
					next.add(((Map) node).get(key));
				else if (node instanceof List && m.group(2) != null && Integer.parseInt(key) < ((List) node).size())
					next.add(((List) node).get(Integer.parseInt(key)));
			}
			nodes = next;
		}
		return nodes;
	}

	/** A scalar as its text, an object or array as JSON, JSON null as null. */
	public static String text(Object node) throws ConnectorException {
		// Scalars come out bare: a string without quotes, and a number or boolean through
		// toString.
		if (!(node instanceof Map || node instanceof List))
			return node == null ? null : node.toString();
		StringWriter out = new StringWriter();
		// Closing the generator in the try flushes it into out before out is read.
		try (JsonGenerator g = FACTORY.createGenerator(out)) {
			write(g, node);
		} catch (IOException e) {
			throw new FunctionException("json", ProviderException.describe(e));
		}
		return out.toString();
	}

	private static Object read(String json) throws ConnectorException {
		try (JsonParser p = FACTORY.createParser(json)) {
			// Moves to the first token; on empty text this token is null and value throws, which
			// the caller reports as invalid JSON.
			p.nextToken();
			return value(p);
		} catch (IOException e) {
			throw new FunctionException("json", "The value is not valid JSON: " + ProviderException.describe(e));
		}
	}

	private static Object value(JsonParser p) throws IOException {
		JsonToken t = p.getCurrentToken();
		if (t == JsonToken.START_OBJECT) {
			Map<String, Object> map = new LinkedHashMap<>();
			// For each member the parser reads the name and then the value's first token; value
			// leaves the parser on the value's last token, so the next nextToken lands on the
			// following name or on END_OBJECT. A repeated name overwrites the earlier value but
			// keeps its first position.
			while (p.nextToken() == JsonToken.FIELD_NAME) {
				String name = p.getCurrentName();
				p.nextToken();
				map.put(name, value(p));
			}
			return map;
		}
		if (t == JsonToken.START_ARRAY) {
			List<Object> list = new ArrayList<>();
			// As with objects, each item's value call stops on the item's last token, so this
			// nextToken reaches the next item or END_ARRAY.
			while (p.nextToken() != JsonToken.END_ARRAY)
				list.add(value(p));
			return list;
		}
		if (t == null || !t.isScalarValue())
			throw new IOException("Unexpected end of the JSON text.");
		// JSON null becomes Java null, a number becomes the Number Jackson picks for it, a boolean
		// becomes Boolean, and anything else becomes its text.
		return t == JsonToken.VALUE_NULL ? null : t.isNumeric() ? p.getNumberValue() : t.isBoolean() ? p.getBooleanValue() : p.getText();
	}

	private static void write(JsonGenerator g, Object node) throws IOException {
		if (node instanceof Map) {
			g.writeStartObject();
			for (Map.Entry e : ((Map<?, ?>) node).entrySet()) {
				g.writeFieldName((String) e.getKey());
				write(g, e.getValue());
			}
			g.writeEndObject();
		} else if (node instanceof List) {
			g.writeStartArray();
			for (Object o : (List) node)
				write(g, o);
			g.writeEndArray();
		} else if (node instanceof String) {
			g.writeString((String) node);
		} else if (node instanceof Boolean) {
			g.writeBoolean((Boolean) node);
		} else if (node == null) {
			g.writeNull();
		} else {
			// Values that reach this point come from number tokens and are written unquoted from
			// their toString.
			g.writeNumber(node.toString());
		}
	}
}
