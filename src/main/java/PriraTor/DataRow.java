package PriraTor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of named values. Names are matched without regard to case and keep their order; a name
 * can hold several values (addValue), and getValue reads the first.
 */
public class DataRow {
	private final List<String> names = new ArrayList<String>();
	private final List<List<String>> values = new ArrayList<List<String>>();
	private boolean dynamic = false;
	private boolean dirty = false;

	/** The position of a column, or -1. */
	public int getColumnIndex(String name) {
		for (int i = 0; i < names.size(); i++) {
			// Linear search ignoring case; the first match wins.
			if (names.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public int getColumnCount() {
		return names.size();
	}

	public String getColumnName(int index) {
		return names.get(index);
	}

	/** The first value of a column, or null. */
	public String getValue(String name) {
		return getValueAt(getColumnIndex(name));
	}

	/** The first value of the column at index, or null when there is no such column. */
	public String getValueAt(int index) {
		if (index < 0 || index >= names.size() || values.get(index).isEmpty()) {
			return null;
		}
		return values.get(index).get(0);
	}

	/** The index-th value of a column, or null. */
	public String getValueAt(String name, int index) {
		int column = getColumnIndex(name);
		// column is checked first, so values.get never sees -1.
		if (column < 0 || index < 0 || index >= values.get(column).size()) {
			return null;
		}
		return values.get(column).get(index);
	}

	/** How many values a column holds (0 when it is absent). */
	public int getCount(String name) {
		int column = getColumnIndex(name);
		return column < 0 ? 0 : values.get(column).size();
	}

	/** Replaces the values of a column with one value. */
	public void setValue(String name, String value) {
		int column = getColumnIndex(name);
		if (column < 0) {
			// New names go at the end, keeping first-set order.
			names.add(name);
			values.add(new ArrayList<String>());
			column = names.size() - 1;
		}
		// Clearing drops every earlier value, including those addValue added.
		values.get(column).clear();
		values.get(column).add(value);
	}

	/** Adds one more value to a column. */
	public void addValue(String name, String value) {
		int column = getColumnIndex(name);
		if (column < 0) {
			// A new column gets its first value through setValue.
			setValue(name, value);
		} else {
			values.get(column).add(value);
		}
	}

	/** The columns and their first values, in order. */
	public Map<String, String> getColumns() {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		for (int i = 0; i < names.size(); i++) {
			// Only each column's first value; later values from addValue are left out.
			columns.put(names.get(i), getValueAt(i));
		}
		return columns;
	}

	/** Removes the named column, or every column for "*". */
	public void removeColumns(String name) {
		// "*" is matched exactly, unlike column names, which ignore case; name must not be null.
		if (name.equals("*")) {
			names.clear();
			values.clear();
			return;
		}
		int column = getColumnIndex(name);
		if (column >= 0) {
			// Later columns shift down one, so saved indexes become stale.
			names.remove(column);
			values.remove(column);
		}
	}

	/** Takes every column of another row, replacing columns of the same name. */
	public void copyFrom(DataRow other) {
		StringUtils.copyRow(other, this, false);
	}

	/** Whether the row's columns vary from row to row (rows of a passthrough query). */
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	/** Whether the row was changed since it was read. */
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
