package PriraTor;

import java.util.ArrayList;
import java.util.List;

/**
 * What an operation runs in: the connection's settings, the input row, and the output row that
 * pushOutput hands on. A context made by query() collects the pushed rows; one made by execute()
 * gives each to a RowVisitor.
 */
public class ItemContext {
	private final ConnectionSettings connection;
	final DataRow input;
	private final DataRow output = new DataRow();
	private final List<DataRow> rows = new ArrayList<DataRow>();
	private ItemContext caller;
	private RowVisitor visitor;

	public ItemContext(ConnectionSettings connection, DataRow input) {
		this.connection = connection;
		// A null input becomes an empty row, so getInput never meets a null row.
		this.input = input == null ? new DataRow() : input;
	}

	public ConnectionSettings getConnection() {
		return connection;
	}

	/** The first value of an input, or null. */
	public String getInput(String name) {
		return input.getValue(name);
	}

	public int getInputCount(String name) {
		return input.getCount(name);
	}

	public String getInputAt(String name, int index) {
		return input.getValueAt(name, index);
	}

	/** The row that pushOutput hands on next. */
	public DataRow getOutput() {
		return output;
	}

	public void setOutput(String name, String value) {
		output.setValue(name, value);
	}

	/** Hands on a copy of the output row; the output row keeps its values. */
	public void pushOutput() throws ConnectorException {
		if (visitor != null) {
			// The caller's output row becomes this row, so the visitor can push it on there.
			caller.output.removeColumns("*");
			caller.output.copyFrom(output);
			visitor.onRow(caller.output);
		} else {
			// A copy, since the output row keeps its values and may change before the next push.
			DataRow row = new DataRow();
			row.copyFrom(output);
			// The dynamic flag is carried over on its own.
			row.setDynamic(output.isDynamic());
			rows.add(row);
		}
	}

	/** Hands the output row to another target, for the given connection, instead of pushing it; the row is emptied. */
	public void setOutput(RowVisitor target, ConnectionSettings connection) throws ConnectorException {
		target.onRow(output);
		// Emptied so the next row starts without this one's values.
		output.removeColumns("*");
	}

	/** Adds a message about the run to the output row, under its title. */
	public void addMessage(String title, String message) {
		output.setValue(title, message);
	}

	public DataRow newRow() {
		return new DataRow();
	}

	/** Runs an operation on the same connection with the given inputs and returns the rows it pushed. */
	public DataRow[] query(DataReceiver operation, DataRow inputs) throws ConnectorException {
		// Without a caller and visitor, the nested context's pushes collect in its own rows.
		ItemContext nested = new ItemContext(connection, inputs);
		operation.execute(nested);
		return nested.rows.toArray(new DataRow[0]);
	}

	/** Runs an operation on the same connection with the given inputs; each row it pushes goes to visitor. */
	public void execute(DataReceiver operation, DataRow inputs, RowVisitor visitor) throws ConnectorException {
		ItemContext nested = new ItemContext(connection, inputs);
		// pushOutput needs both: each pushed row overwrites this context's output row before the
		// visitor gets it.
		nested.caller = this;
		nested.visitor = visitor;
		operation.execute(nested);
	}
}
