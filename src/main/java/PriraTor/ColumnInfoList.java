/*
 * Turns a flat array of strings into read-only rows, taking one value per column name in turn, and
 * keys each row by its NAME value. Each getter pair reads one column from a row found either by
 * position or by key, and compare orders rows by CATEGORY, then by NAME.
 */
package PriraTor;

import java.util.ArrayList;

public class ColumnInfoList extends KeyedList<DataRow> {
  public ColumnInfoList(String[] data) {
    this(data, new String[] {"NAME", "SHORT_DESCRIPTION", "TYPE", "VALUES", "DEFAULT", "CATEGORY", "REQUIRED"});
  }

  protected ColumnInfoList(String[] data, String[] columnNames) {
    super(new DataRow[] { });
    // Replaces the row list with a fresh one, so the rows built below are the only ones held.
    this.rows = new ArrayList<>();

    if ((columnNames == null) || (data == null))
      return;

    if ((columnNames.length == 0) || (data.length == 0))
      return;

    // Values that do not fill a whole row are dropped: 15 values over the seven default columns
    // give 2 rows, and the fifteenth value is ignored.
    int rowCount = data.length / columnNames.length;

    for (int i = 0; i < rowCount; i++) {
      Node node = new Node();
      RowAdapter adapter = new RowAdapter(node);

      for (int j = 0; j < columnNames.length; j++) {
        try {
          // Row i, column j reads data[i * columns + j], so with seven columns row 1's TYPE is
          // data[9]. A value the row rejects is skipped, and that column stays unset.
          adapter.setValue(columnNames[j], data[(i * columnNames.length) + j]);
        }
        catch (ProviderException ce) { }
      }
      // Rows are marked read-only once they are filled.
      adapter.setReadOnly(true);

      rows.add(adapter);
    }
  }

  public String getName(int index) throws ConnectorException {
    return getAt(index).getValue("NAME");
  }

  public String getName(String key) throws ConnectorException {
    return getByKey(key).getValue("NAME");
  }

  public String getShortDescription(int index) throws ConnectorException {
    return getAt(index).getValue("SHORT_DESCRIPTION");
  }

  public String getShortDescription(String key) throws ConnectorException {
    return getByKey(key).getValue("SHORT_DESCRIPTION");
  }

  public String getType(int index) throws ConnectorException {
    return getAt(index).getValue("TYPE");
  }

  public String getType(String key) throws ConnectorException {
    return getByKey(key).getValue("TYPE");
  }

  public String getValues(int index) throws ConnectorException {
    return getAt(index).getValue("VALUES");
  }

  public String getValues(String key) throws ConnectorException {
    return getByKey(key).getValue("VALUES");
  }

  public String getDefault(int index) throws ConnectorException {
    return getAt(index).getValue("DEFAULT");
  }

  public String getDefault(String key) throws ConnectorException {
    return getByKey(key).getValue("DEFAULT");
  }

  public String getCategory(int index) throws ConnectorException {
    return getAt(index).getValue("CATEGORY");
  }

  public String getCategory(String key) throws ConnectorException {
    return getByKey(key).getValue("CATEGORY");
  }

  public String getRequired(int index) throws ConnectorException {
    return getAt(index).getValue("REQUIRED");
  }

  public String getRequired(String key) throws ConnectorException {
    return getByKey(key).getValue("REQUIRED");
  }

  @Override
  public int compare(DataRow a, DataRow b) {
    // A null row on either side counts as equal to anything.
    if ((a == null) || (b == null)) return 0;

    String[] keys = new String[]{"CATEGORY", "NAME"};
    int result = 0;

    // If reading a value fails, the result of the last completed key comparison is returned, which
    // is 0 when reading CATEGORY itself fails.
    try {
      for (int i = 0; i < keys.length; i++) {
        // A null CATEGORY or NAME sorts first.
        result = compareStrings(a.getValue(keys[i]), b.getValue(keys[i]));

        if (result != 0)
          break;
      }
    }
    catch (ProviderException ce) { }

    return result;
  }

  @Override
  protected String keyOf(DataRow row) {
    // A row whose NAME cannot be read gets the empty string as its key.
    try {
      return row.getValue("NAME");
    }
    catch (ProviderException ce) {
    }

    return "";
  }
}
