/*
 * Writes query output as delimited text to a file named in the connection settings, and forwards
 * most plugin calls to an optional delegate writer. openFile must run before any write: it closes
 * an earlier writer, deletes the existing file, opens a UTF-8 appending writer and resolves the
 * delimiter. writeBatch then writes either the select's column names or one row of insert values,
 * and finish or closeQuietly closes the file. The writer is guarded by a lock shared by all
 * instances, so deletes, writes and closes from different instances run one at a time.
 */
package PriraTor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class CsvFileWriter implements WriterPlugin {

  private ConnectionSettings connection;
  /**
   * Optional; when null, each forwarding method falls back to the local default instead.
   */
  private WriterPlugin delegate;
  private ItemContext context;

  /**
   * Static, so one lock is shared by every instance rather than one per file.
   */
  private static Object _lock = new Object();

  private Hashtable<String, DataRow> entryCache = new Hashtable<String, DataRow>();
  private BufferedWriter writer = null;

  /**
   * Set by prepare only when there is no delegate; writeBatch then prefers it over the request it
   * is given.
   */
  private QueryDefinition request;

  /**
   * Resolved in openFile and unset before it runs.
   */
  private String delimiter;


  public CsvFileWriter(WriterPlugin delegate){
    this.delegate = delegate;
  }

  @Override
  public ResultStore getSchema() {
    return connection.getResultStore();
  }

  @Override
  public void setContext(ItemContext context){
    this.context = context;
  }

  @Override
  public ItemContext getContext() {
    return this.context;
  }

  @Override
  public void setConnection(ConnectionSettings connection) {
    this.connection = connection;
  }

  @Override
  public boolean isReady() throws Exception {
    return delegate != null ? delegate.isReady() : true;
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws Exception {
    if (delegate != null)
      delegate.setAutoCommit(autoCommit);
  }

  @Override
  public void open() throws Exception {
    if (delegate != null)
      delegate.open();
  }

  @Override
  public void start() throws Exception {
    if (delegate != null)
      delegate.start();
  }

  @Override
  public void stop() throws Exception {
    if (delegate != null)
      delegate.stop();
  }

  @Override
  public int getBatchSize() throws Exception {
    return delegate != null ? delegate.getBatchSize() : 0;
  }

  @Override
  public void setBatchSize(int batchSize) throws Exception {
    if (delegate != null)
      delegate.setBatchSize(batchSize);
  }

  @Override
  public String[] getColumnNames() throws Exception {
    return delegate != null ? delegate.getColumnNames() : new String[0];
  }

  @Override
  public FieldDescriptor[] listColumns(String table) throws Exception {
    return delegate != null ? delegate.listColumns(table) : new FieldDescriptor[0];

  }

  @Override
  public FieldDescriptor[] fetchIndexes(String catalog, String table) throws Exception {
    return delegate != null ? delegate.fetchIndexes(catalog, table) : new FieldDescriptor[0];

  }

  @Override
  public FieldDescriptor[] listKeys(String catalog, String table) throws Exception {
    return delegate != null ? delegate.listKeys(catalog, table) : new FieldDescriptor[0];
  }

  @Override
  public ColumnInfo[] listFields(String catalog, String schema, String table) throws Exception {
    // Returns no fields, even when a delegate is set.
    return new ColumnInfo[0];
  }

  @Override
  public ProcedureInfo[] listProcedures(String catalog, String schema) throws Exception {
    return delegate != null ? delegate.listProcedures(catalog, schema) : new ProcedureInfo[0];
  }

  @Override
  public ParameterInfo[] listProcedureColumns(String catalog, String schema, String procedure) throws Exception {
    return delegate != null ? delegate.listProcedureColumns(catalog, schema, procedure) : new ParameterInfo[0];
  }

  @Override
  public ExecutionResult prepare(QueryDefinition request) throws Exception {
    // With a delegate the request is handed off and not stored, so in writeBatch this.request
    // stays null and the insert branch is skipped.
    if (delegate != null)
      return delegate.prepare(request);

    this.request = request;

    return null;
  }

  @Override
  public ExecutionResult writeBatch(QueryDefinition request, List<ColumnValue> rows, int batchSizeInBytes) throws Exception {
    // A select takes precedence, so a document with a select writes only the header row of column
    // names.
    QueryDocument document = (this.request == null ? request.getDocument() : this.request.getDocument());
    if (document.getSelect() != null)
      this.writeResultSet(document.getSelect());
    else if (document.getInsert() != null && this.request != null) {
      this.writeList(rows);
    }

    // Reports one result whichever branch ran, including when nothing was written.
    return new ExecuteResponse(1);
  }

  @Override
  public void clearState() throws Exception {

  }

  @Override
  public void openFile() throws Exception {
    // filename wins; _connection is used only when filename is empty.
    String path = connection.getProperty("filename");
    if (StringUtils.isEmpty(path))
      path = connection.getProperty("_connection");

    // A writer still open from an earlier call is closed, so the new one writes to the new file.
    this.closeWriter();

    synchronized (_lock) {
      File f = new File(path);

      // Deleting first makes each openFile start a fresh file, even though the stream opened below
      // appends.
      if (f.exists())
        f.delete();
    }

    this.openWriter(path);

    String del = connection.getProperty("delimiter");

    if (StringUtils.isEmpty(del))
      del = ",";

    // Names are matched ignoring case, e.g. "TAB" gives a tab character; any other value, such as
    // "|", is used as given.
    if (del.equalsIgnoreCase("tab"))
      del = "\t";

    if (del.equalsIgnoreCase("semicolon"))
      del = ";";

    if (del.equalsIgnoreCase("comma"))
      del = ",";

    this.delimiter = del;
  }

  @Override
  public void finish() throws Exception {
    this.closeWriter();
  }

  @Override
  public WriterPlugin getDelegate() throws Exception {
    return this.delegate;
  }

  /**
   * Any error while closing is swallowed.
   */
  public void closeQuietly() {
    try {
      this.closeWriter();
    }
    catch(Exception e) {
    }
  }

  /**** Writers *****/

  // Writes the column names of the result set as one delimited row.
  private void writeResultSet(SelectQuery results) throws Exception {
    ExpressionList columns = results.getColumns();

    Vector row = new Vector();
    for (int i = 0; i < columns.size(); i++) {
      // Each column must be a ColumnExpression or the cast throws; names are written, not aliases.
      row.add(((ColumnExpression)columns.get(i)).getName());
    }

    Vector table = new Vector();
    table.add(row);

    this.write(StringUtils.toDelimitedText(table, delimiter, false) , false);
  }

  // Writes the given values as one delimited row.
  private int writeList(List<ColumnValue> rows) throws Exception {
    Vector row = new Vector();

    for (int j = 0; j < rows.size(); j++) {
      // One value per list entry, in list order, forming a single row.
      row.add(rows.get(j).getValue());
    }

    Vector table = new Vector();
    table.add(row);

    this.write(StringUtils.toDelimitedText(table, delimiter, false) , false);
    return 1;
  }

  private void openWriter(String path) throws Exception {
    synchronized (_lock) {
      // Creates a writer only when none is open; openFile closes the old one first so the new path
      // is used.
      if (writer == null) {
        OutputStreamWriter fw;
        fw = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
        writer = new BufferedWriter(fw);
      }
    }
  }

  private void write(String data, boolean newEntry) throws Exception {
    synchronized (_lock) {
      // Writes are dropped when no writer is open or the data is null.
      if (writer != null && data != null){
        writer.write(data);

        // Both callers pass false, so output is not flushed here and reaches the file when the
        // buffer fills or the writer is closed.
        if (newEntry)
          writer.flush();
      }
    }
  }

  private void closeWriter() throws Exception {
    synchronized (_lock) {
      if (writer != null)
        writer.close();

      // Cleared so a later openWriter creates a fresh writer.
      writer = null;
    }
  }
}
