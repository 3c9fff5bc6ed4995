package PriraTor;

/**
 * A data row made for a node of the script engine. Once read-only, it refuses every change.
 */
class RowAdapter extends DataRow {
	private final Node node;
	private boolean readOnly;

	public RowAdapter(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * Read-only can be turned back off.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Every mutator below calls this first, so a read-only row is never partly changed.
	 */
	private void checkWritable() {
		if (readOnly) {
			throw new ProviderException("The row is read-only.");
		}
	}

	@Override
	public void setValue(String name, String value) {
		checkWritable();
		super.setValue(name, value);
	}

	@Override
	public void addValue(String name, String value) {
		checkWritable();
		super.addValue(name, value);
	}

	@Override
	public void removeColumns(String name) {
		checkWritable();
		super.removeColumns(name);
	}
}
