package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The structures whose JSON text ElasticsearchJsonParser is collecting: each with its path, the
 * parser level it starts at, its state, and the ValueSink that rebuilds its text.
 */
public class EntryStack {
	private static class Entry {
		final String path;
		final int startIndex;
		PathState state;
		final ValueSink sink = new ValueSink();

		Entry(String path, int startIndex, PathState state) {
			this.path = path;
			this.startIndex = startIndex;
			this.state = state;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public int size() {
		return entries.size();
	}

	public boolean contains(String path) {
		return find(path) != null;
	}

	/**
	 * A path with no entry is ignored.
	 */
	public void setState(String path, PathState state) {
		Entry entry = find(path);
		if (entry != null) {
			entry.state = state;
		}
	}

	/**
	 * Entries stay in push order, and nothing checks that the path is new.
	 */
	public void push(String path, int startIndex, PathState state) {
		entries.add(new Entry(path, startIndex, state));
	}

	/** The state of entry i, or null when there is no such entry. */
	public PathState getStateAt(int i) {
		return i >= 0 && i < entries.size() ? entries.get(i).state : null;
	}

	/**
	 * Unlike getStateAt, this and the other index methods throw IndexOutOfBoundsException for a
	 * bad index.
	 */
	public void setStateAt(int i, PathState state) {
		entries.get(i).state = state;
	}

	public ValueSink getSink(int i) {
		return entries.get(i).sink;
	}

	public int getStartIndex(int i) {
		return entries.get(i).startIndex;
	}

	public String getPath(int i) {
		return entries.get(i).path;
	}

	public void removeAt(int i) {
		entries.remove(i);
	}

	/**
	 * Returns the earliest pushed match, so with duplicate paths the by-path methods only see the
	 * oldest entry.
	 */
	private Entry find(String path) {
		for (Entry entry : entries) {
			if (entry.path.equals(path)) {
				return entry;
			}
		}
		return null;
	}
}
