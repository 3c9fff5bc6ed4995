package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The columns of rows whose schema is not known beforehand, with their types: given, or inferred
 * from sample values (long, double, boolean, datetime, else string; mixed samples widen).
 */
public class SchemaBuilder {
	private final List<String> names = new ArrayList<String>();
	/**
	 * Hashtable rejects null keys and values, so addColumn needs a non-null name and type.
	 */
	private final Hashtable<String, String> types = new Hashtable<String, String>();

	public void addColumn(String name, String type) {
		if (!types.containsKey(name)) {
			// names keeps first-seen order; adding a known column again changes only its type.
			names.add(name);
		}
		types.put(name, type);
	}

	/** Adds the column or widens its type to fit another sample; an empty sample tells nothing. */
	public void inferColumn(String name, String sample) {
		String type = StringUtils.isEmpty(sample) ? null : typeOf(sample);
		String known = types.get(name);
		if (known == null) {
			// An empty first sample records "", so the next real sample sets the type outright.
			addColumn(name, type == null ? "" : type);
		} else if (type != null && !known.equals(type)) {
			boolean numbers = (known.equals("long") || known.equals("double")) && (type.equals("long") || type.equals("double"));
			// long and double widen to double; any other mix, e.g. long then boolean, becomes
			// string, which no later sample changes.
			types.put(name, known.length() == 0 ? type : numbers ? "double" : "string");
		}
	}

	public List<String> getColumnNames() {
		return names;
	}

	/** The column's type; "string" when no sample told it. */
	public String getType(String name) {
		String type = types.get(name);
		return StringUtils.isEmpty(type) ? "string" : type;
	}

	private static String typeOf(String sample) {
		// At most 18 digits, so the value fits a long; 19 digits reads as double.
		if (sample.matches("-?\\d{1,18}")) {
			return "long";
		}
		if (sample.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
			return "double";
		}
		if (sample.equals("true") || sample.equals("false")) {
			return "boolean";
		}
		if (sample.matches("\\d{4}-\\d{2}-\\d{2}([T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:?\\d{2})?)?")) {
			return "datetime";
		}
		return "string";
	}
}
