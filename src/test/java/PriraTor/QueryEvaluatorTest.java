/*
 * Runs statements through QueryEvaluator against a fake ClientSession and decodes what it sends.
 * The session records every packet and hands out whichever QueryExecutor the test last assigned.
 * That lets variables, selects of variables and functions, refusals and column references be
 * checked without a server. Variables set in one run stay in the shared QueryContext for later
 * runs.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryEvaluatorTest {
	private final QueryContext context = new QueryContext();
	private final QueryEvaluator evaluator = new QueryEvaluator(context);
	/**
	 * Each entry is the packet type, its payload bytes and its status, in send order.
	 */
	private final List<Object[]> packets = new ArrayList<Object[]>();
	private QueryExecutor executor;
	private final ClientSession session = new ClientSession() {
		public void sendPacket(short type, byte[] data, int status) {
			packets.add(new Object[] { type, data, status });
		}

		public QueryExecutor getExecutor(ConnectionSettings dataSource) {
			return executor;
		}
	};

	/**
	 * Wraps the node in a Statement and passes null as the last argument.
	 */
	private void run(SqlNode node) throws CodedException {
		evaluator.execute(session, new Statement(node), null);
	}

	private static AssignStatement set(String name, Object value) {
		AssignStatement assign = new AssignStatement();
		assign.variableName = name;
		assign.value = value;
		return assign;
	}

	private static SelectQuery select(ColumnExpression... items) {
		SelectQuery query = new SelectQuery(null);
		query.setColumns(new ExpressionList<ColumnExpression>());
		query.getColumns().addAll(Arrays.asList(items));
		return query;
	}

	private static FunctionCall call(String name, Expression... arguments) {
		ExpressionList<Expression> list = new ExpressionList<Expression>();
		list.addAll(Arrays.asList(arguments));
		return new FunctionCall(name, null, list);
	}

	/** The one packet sent: "name:type byte" per column, then the row's values, then the command. */
	private List<String> sentResult() throws Exception {
		// Exactly one packet of type 4 with status 1 must have been sent. Each column's trailing
		// int is read and ignored, and a negative string length means null.
		assertEquals(1, packets.size());
		assertEquals((short) 4, packets.get(0)[0]);
		assertEquals(1, packets.get(0)[2]);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream((byte[]) packets.get(0)[1]));
		List<String> result = new ArrayList<String>();
		int columns = in.readInt();
		for (int i = 0; i < columns; i++) {
			result.add(text(in) + ":" + in.readByte());
			in.readInt();
		}
		for (int rows = in.readInt(); rows > 0; rows--)
			for (int i = 0; i < columns; i++)
				result.add(text(in));
		// The last int follows the rows; it is 193 for each select in these tests.
		result.add(String.valueOf(in.readInt()));
		return result;
	}

	private static String text(DataInputStream in) throws Exception {
		int length = in.readInt();
		return length < 0 ? null : new String(in.readNBytes(length), StandardCharsets.UTF_8);
	}

	@Test
	void setVariablesThenSelectThemAndFunctionsOfThemAsOneRow() throws Exception {
		// System variables start with @@ and are set on the context directly, while user variables
		// come from AssignStatement runs.
		context.systemVariables.set("@@version", "6.8.1");
		run(set("@name", "ada"));
		run(set("@n", 12345));
		run(select(new ColumnIdentifier("@name", "who"), new ColumnIdentifier("@@version", "v"), new ColumnIdentifier("@n", "n"),
				call("UPPER", new ColumnIdentifier("@name", null)), call("LEN", new ColumnIdentifier("@n", null))));
		// an Integer is typed INTEGER (0x26); a function's Long result, like any other value, NVARCHAR (0xE7)
		assertEquals(List.of("who:-25", "v:-25", "n:38", "upper(@name):-25", "len(@n):-25", "ada", "6.8.1", "12345", "ADA", "5", "193"), sentResult());
	}

	@Test
	void statementsAndItemsItCannotRunAreRefused() throws Exception {
		CodedException e = assertThrows(CodedException.class, () -> run(new SqlNode() {
			public String toString() {
				return "DROP TABLE t";
			}
		}));
		// An unknown node is refused with code 16, and the message ends with its toString.
		assertEquals(16, e.getCode());
		assertEquals("The statement is not supported: DROP TABLE t", e.getMessage());

		e = assertThrows(CodedException.class, () -> run(select(new ColumnIdentifier("@missing", null))));
		assertEquals(16, e.getCode());
		assertEquals("Invalid column name '@missing'.", e.getMessage());

		e = assertThrows(CodedException.class, () -> run(select(call("NOSUCH"))));
		// An unknown function is refused with code 0, and no packet is sent for any of these
		// failures.
		assertEquals(0, e.getCode());
		assertEquals("'NOSUCH' is not a recognized function.", e.getMessage());
		assertTrue(packets.isEmpty());

		// a variable named like the function is taken before the function runs
		context.columns.set("NOSUCH", "column");
		// The call has no arguments, so its alias reads nosuch().
		run(select(call("NOSUCH")));
		assertEquals(List.of("nosuch():-25", "column", "193"), sentResult());
	}

	@Test
	void columnReferencesSendTheColumnIdOrStoreTheFunctionsFirstValue() throws Exception {
		// t.b is registered second, after t.a. The packet sent for it has status 3 and a payload
		// of two big-endian ints, 1 then 0.
		context.columns.set("t.a", null);
		context.columns.set("t.b", null);
		ColumnReference column = new ColumnReference();
		column.tableName = "t";
		column.columnName = "b";
		run(column);
		assertEquals((short) 4, packets.get(0)[0]);
		assertEquals(3, packets.get(0)[2]);
		assertEquals(Arrays.toString(new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 }), Arrays.toString((byte[]) packets.get(0)[1]));

		List<Statement> run = new ArrayList<Statement>();
		// The executor records the statement it gets and returns a cursor over an engine whose one
		// operation outputs a single row with value 42.
		executor = (statement, parameters, maxRows) -> {
			run.add(statement);
			EngineContext engine = new EngineContext(null) {
				@Override
				public DataReceiver getOperation(QueryDocument document) {
					return new DataReceiver() {
						public String getDescription() {
							return "";
						}

						public void execute(ItemContext item) throws ConnectorException {
							item.setOutput("value", "42");
							item.pushOutput();
						}
					};
				}
			};
			return ResultCursor.open(engine, null, null, new Hashtable(), () -> new ConnectionSettings(), false);
		};
		ColumnReference reference = new ColumnReference();
		reference.variableName = "@r";
		reference.function = call("PI");
		run(reference);
		// With a variable name and a function set, the function runs through the executor as a
		// SELECT with no FROM. The first value of its result is stored in that user variable.
		assertEquals("42", context.userVariables.get("@r").getValue());
		SelectQuery query = (SelectQuery) run.get(0).getExpression();
		assertEquals(null, query.getFrom());
		assertEquals(List.of(reference.function), query.getColumns());

		// A ConnectorException from the executor comes back as code 16 with the same message.
		executor = (statement, parameters, maxRows) -> {
			throw new ConnectorException("Host", "The data source is closed.");
		};
		CodedException e = assertThrows(CodedException.class, () -> run(reference));
		assertEquals(16, e.getCode());
		assertEquals("The data source is closed.", e.getMessage());
	}
}
