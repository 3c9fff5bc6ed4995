package PriraTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list of entries in the order compare gives, found by position or by the key keyOf gives
 * (without regard to case).
 */
public abstract class KeyedList<T> implements Comparator<T> {
	protected List<T> rows;

	public KeyedList(T[] entries) {
		rows = new ArrayList<T>(Arrays.asList(entries));
	}

	protected abstract String keyOf(T entry);

	private List<T> sorted() {
		// Sorting on every read keeps positions in compare's order even after a subclass changes
		// rows directly.
		rows.sort(this);
		return rows;
	}

	public T getAt(int index) throws ConnectorException {
		// The bounds are checked before sorting; sorting keeps the size, so the check still holds.
		if (index < 0 || index >= rows.size()) {
			throw new ConnectorException("KeyedList", "There is no entry at index " + index + ".");
		}
		return sorted().get(index);
	}

	/** The first entry, in order, with the key. */
	public T getByKey(String key) throws ConnectorException {
		for (T entry : sorted()) {
			// Entries without a key never match. A null key matches nothing either, since
			// equalsIgnoreCase(null) is false, so it ends in the exception.
			if (keyOf(entry) != null && keyOf(entry).equalsIgnoreCase(key)) {
				return entry;
			}
		}
		throw new ConnectorException("KeyedList", "There is no entry with the key " + key + ".");
	}

	/** Orders two strings, null first. */
	protected int compareStrings(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		// Two nulls are equal. compareTo orders the rest by UTF-16 code unit, so case matters in
		// the order even though getByKey ignores it.
		return b == null ? 1 : a.compareTo(b);
	}

	/** An option of the entry at index; entries have none unless the list reads them. */
	public String getOption(int index, String option) throws ConnectorException {
		return null;
	}

	public String getOptionByName(String key, String option) throws ConnectorException {
		return null;
	}

	public String[] getOptionValues(int index, String option) throws ConnectorException {
		return new String[0];
	}

	public String[] getOptionValuesByName(String key) throws ConnectorException {
		return new String[0];
	}
}
