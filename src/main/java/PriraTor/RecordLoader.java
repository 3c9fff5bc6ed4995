package PriraTor;

/**
 * Fills a statement that stands for a whole table (TableRecord): it reads every column, as
 * SELECT * does.
 */
class RecordLoader {
	private RecordLoader() {
	}

	static void load(Query query, TableDefinition table) {
		// Replaces any column list with a single *.
		query.columns = new ExpressionList<ColumnExpression>();
		query.columns.add(new AsteriskColumn());
	}
}
