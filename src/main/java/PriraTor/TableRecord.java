/*
 * Query describing one table: the public constructor validates the definition, keeps its name and
 * has RecordLoader fill the query from it. clone uses the private constructor with null settings,
 * then copies the state through copyFrom.
 */
package PriraTor;

public class TableRecord extends Query {

	private String tableName;

	public TableRecord(TableDefinition table, ConnectionSettings conn) throws Exception  {
		super(conn);
		table.validate();
		this.tableName = table.getName();
		RecordLoader.load(this, table);
	}

	private TableRecord(ConnectionSettings conn) {
		super(conn);
	}

	/**
	 * Visitors are not passed into this query; nothing is visited.
	 */
	@Override
	public void accept(Visitor visitor) throws Exception {
	}

	public String getTableName() {
		return this.tableName;
	}

	@Override
	public Object clone() {
		TableRecord command = new TableRecord(null);
		command.copyFrom(this);
		return command;
	}

	@Override
	protected void copyFrom(Query clone) {
		super.copyFrom(clone);
		this.tableName = ((TableRecord)clone).tableName;
	}
}
