package PriraTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The rows of a statement, read page by page. Each page runs the statement's operation once, on a
 * fresh copy of the inputs; a page whose last row carries rows@next ("rowCount|scrollId") is
 * followed, when paged, by a run that carries that value on. rows@next is not left in the rows.
 */
public class ResultCursor extends AbstractResultSet {
	private final EngineContext engine;
	private final boolean paged;
	private ResultListener listener;
	private int pageNumber = 1;
	private int pageLimit = -1;
	/**
	 * Index in rows of the current row; -1 before the first row of a page.
	 */
	private int position = -1;
	/**
	 * Rows moved to across all pages; this is what maxRows is checked against.
	 */
	private int read = 0;
	/** The rows@next of the last page read; null before the first. */
	private String next;
	/** The text that runs unparsed (QueryPassthrough); the operation reads it as the input "query". */
	private String text;
	/** The command whose statement this is, when it was opened for one. */
	private DbCommand command;

	private ResultCursor(EngineContext engine, QueryDocument query, Object parameters, Hashtable properties, ConnectionSettings connection, boolean paged) {
		super(query, null, connection, null, null, 0, parameters, -1, null, properties);
		this.engine = engine;
		this.paged = paged;
	}

	/** Opens the rows of a statement: a QueryDocument, or text that runs unparsed (QueryPassthrough). */
	public static ResultCursor open(EngineContext engine, Object query, Object parameters, Hashtable properties, ConnectionContext connection, boolean paged) {
		// query is either a QueryDocument or a String; the other field stays null.
		ResultCursor cursor = new ResultCursor(engine, query instanceof QueryDocument ? (QueryDocument) query : null, parameters, properties, connection.getSettings(), paged);
		cursor.text = query instanceof String ? (String) query : null;
		// Only a DbCommand connection is kept as command; any other leaves it null.
		cursor.command = connection instanceof DbCommand ? (DbCommand) connection : null;
		return cursor;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/** The number of the next page to read. */
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/** The number of the last page to read; -1 reads them all. */
	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	/** Runs the operation for the next page and returns its rows. */
	@Override
	public List<DataRow> fetchRows() throws ConnectorException {
		// A fresh copy for each page, so the entries added below never reach properties.
		Hashtable inputs = copyProperties(properties);
		if (!StringUtils.isEmpty(next)) {
			inputs.put(NEXT_ROWS_KEY, next);
		}
		if (text != null) {
			inputs.put("query", text);
		}
		PageContext.Options options = engine.getPageContext().getOptions();
		if (options.paged && options.pageSize > 0) {
			inputs.put("PageSize", String.valueOf(options.pageSize));
		}
		DataRow input = new DataRow();
		for (Object name : inputs.keySet()) {
			input.setValue((String) name, String.valueOf(inputs.get(name)));
		}
		DataReceiver operation = engine.getOperation(query);
		// Only an OperationBase is given the statement and the command; other receivers run on the
		// input alone.
		if (operation instanceof OperationBase) {
			((OperationBase) operation).query = query;
			((OperationBase) operation).command = command;
		}
		List<DataRow> page = new ArrayList<DataRow>();
		// Reset before the run, so a page with no rows ends the cursor.
		next = "";
		for (DataRow row : new ItemContext(connection, null).query(operation, input)) {
			// Only the last row's rows@next counts; a last row without one ends paging.
			next = StringUtils.defaultIfNull(row.getValue(NEXT_ROWS_KEY), "");
			row.removeColumns(NEXT_ROWS_KEY);
			page.add(row);
		}
		pageNumber++;
		return page;
	}

	@Override
	public boolean hasMoreRows() {
		// null means no page has been read yet, so the first page is always fetched. After that
		// only a paged cursor goes on, and only while a rows@next came back and pageNumber is
		// within pageLimit.
		return next == null || (paged && !next.isEmpty() && (pageLimit < 0 || pageNumber <= pageLimit));
	}

	/** Moves to the next row, reading the next page once this one is used up; false at the end, or after maxRows rows (-1: no limit). */
	public boolean fetchNext(int maxRows) throws ConnectorException {
		// maxRows 0 gives no rows; only a negative value lifts the limit.
		if (maxRows >= 0 && read >= maxRows) {
			return false;
		}
		// This is a loop because a page may come back empty; the next page is read then.
		while (rows == null || position + 1 >= rows.size()) {
			if (!hasMoreRows()) {
				return false;
			}
			setRows(fetchRows());
			position = -1;
		}
		position++;
		read++;
		return true;
	}

	public boolean isEnd() {
		// False before the first page is read, even when there will be no rows.
		return rows != null && position + 1 >= rows.size() && !hasMoreRows();
	}

	public DataRow getRow() {
		return rows.get(position);
	}
}
