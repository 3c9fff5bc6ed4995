/*
 * Parses SQL text with QueryDocument and checks the tree it builds. Each test goes through parse,
 * which builds the document and runs parse() before anything is read. The tests cover select
 * parts, expressions, conditions, literals, bound parameters, the modifying statements and
 * procedure calls, plus error messages checked by their expected opening text.
 */
package PriraTor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryDocumentTest {

	/**
	 * Construction only stores the text; parse() does the work and throws ConnectorException on
	 * bad input, so the tests read results only after this returns.
	 */
	static QueryDocument parse(String sql) throws ConnectorException {
		QueryDocument document = new QueryDocument(sql);
		document.parse();
		return document;
	}

	@Test
	void selectParts() throws Exception {
		// One statement exercises bracketed, double-quoted and backtick names, AS and bare
		// aliases, dotted paths including a numeric part, a three-part table name with a table
		// alias, and a trailing semicolon.
		QueryDocument d = parse("SELECT DISTINCT [a b], \"c\" AS x, `d` y, address.city, tags.0 FROM cat.idx.doc t "
				+ "WHERE a = 1 ORDER BY x DESC, tags.0 LIMIT 10 OFFSET 20;");
		assertEquals(OperationType.SELECT, d.getOperation());
		assertEquals("cat", d.getTableRef().getCatalogName());
		assertEquals("idx", d.getTableRef().getSchemaName());
		assertEquals("doc", d.getTableRef().getTableName());
		SelectQuery s = d.getSelect();
		assertNull(d.getInsert());
		assertTrue(s.isDistinct());
		assertEquals(10, s.getLimit());
		assertEquals(20, s.getOffset());
		assertNull(s.getGroupBy());
		// Each entry is the expected name and alias: quoting is removed from names, and dotted
		// paths stay single identifiers.
		String[][] columns = {{"a b", null}, {"c", "x"}, {"d", "y"}, {"address.city", null}, {"tags.0", null}};
		for (int i = 0; i < columns.length; i++) {
			assertInstanceOf(ColumnIdentifier.class, s.getColumns().get(i));
			assertEquals(columns[i][0], s.getColumns().get(i).getName());
			assertEquals(columns[i][1], s.getColumns().get(i).getAlias());
		}
		// ORDER BY an alias stands for the select item it names
		assertEquals("c", s.getOrderBy().get(0).getColumnName());
		assertEquals(SortDirection.Desc, s.getOrderBy().get(0).getDirection());
		assertEquals(SortDirection.Asc, s.getOrderBy().get(1).getDirection());
		assertEquals("tags.0", s.getOrderBy().get(1).getColumnName());

		// Without LIMIT or OFFSET both read as -1 and a missing WHERE is null, while a SELECT
		// without FROM has no table reference.
		SelectQuery plain = parse("select * from doc").getSelect();
		assertInstanceOf(AsteriskColumn.class, plain.getColumns().get(0));
		assertEquals(-1, plain.getLimit());
		assertEquals(-1, plain.getOffset());
		assertNull(plain.getWhere());
		assertNull(parse("SELECT 1").getTableRef());
	}

	@Test
	void functionsAndArithmetic() throws Exception {
		SelectQuery s = parse("SELECT COUNT(*), count(DISTINCT city), SUM(price) AS total, price * 2 + 1 AS p, -age, -3, .5 "
				+ "FROM t GROUP BY city ORDER BY COUNT(DISTINCT city)").getSelect();
		FunctionCall count = (FunctionCall) s.getColumns().get(0);
		assertEquals("COUNT", count.getName());
		assertInstanceOf(AsteriskColumn.class, count.getArguments().get(0));
		// An unaliased call gets its text as alias, lower-cased, so COUNT(*) becomes "count(*)".
		assertEquals("count(*)", count.getAlias());
		// DISTINCT inside an aggregate parses as a nested call named DISTINCT that wraps the
		// column.
		FunctionCall distinct = (FunctionCall) ((FunctionCall) s.getColumns().get(1)).getArguments().get(0);
		assertEquals("DISTINCT", distinct.getName());
		assertEquals("city", ((ColumnIdentifier) distinct.getArguments().get(0)).getName());
		assertEquals("total", s.getColumns().get(2).getAlias());
		ColumnExpression computed = s.getColumns().get(3);
		assertEquals("p", computed.getAlias());
		// Binary operators nest left to right with each level parenthesised, so price * 2 + 1
		// reads back as ((price * 2) + 1).
		assertEquals("((price * 2) + 1)", computed.getExpression().getIdentifier());
		assertInstanceOf(ArithmeticExpression.class, s.getColumns().get(4).getExpression());
		// A minus before a number folds into the literal and a leading-dot number reads as 0.5;
		// before a column the minus stays an arithmetic expression.
		assertEquals("-3", s.getColumns().get(5).evaluate().getString(""));
		assertEquals("0.5", s.getColumns().get(6).evaluate().getString(""));
		// ORDER BY an expression equal to a select item reuses that very item object.
		assertSame(s.getColumns().get(1), s.getOrderBy().get(0).getExpression());
		assertEquals("city", ((ColumnIdentifier) s.getGroupBy().get(0)).getName());
	}

	@Test
	void conditions() throws Exception {
		// AND binds tighter than OR, so the OR's right side holds both the b and c comparisons,
		// and != reads back as <>.
		WhereExpression w = parse("SELECT a FROM t WHERE a = 1 OR b <> 2 AND c != 3").getSelect().getWhere();
		BinaryLogicalExpression or = (BinaryLogicalExpression) w;
		assertEquals(LogicalOperator.Or, or.getOperator());
		assertEquals("(b <> 2 AND c <> 3)", or.getRight().getIdentifier());
		assertEquals(ComparisonOperator.NOT_EQUAL, ((ComparisonExpression) ((BinaryLogicalExpression) or.getRight()).getRight()).getOperator());

		// BETWEEN expands to two comparisons joined by AND, and NOT wraps the whole pair.
		assertEquals("(a >= 1 AND a <= 3)", where("a BETWEEN 1 AND 3"));
		assertEquals("NOT (a >= 1 AND a <= 3)", where("a NOT BETWEEN 1 AND 3"));
		assertEquals("NOT a LIKE 'x%'", where("a NOT LIKE 'x%'"));
		assertEquals("NOT a CONTAINS 'x'", where("a NOT CONTAINS 'x'"));
		assertEquals("((a < 1 AND b <= 2) AND (c > 3 OR d >= 4))", where("a < 1 AND b <= 2 AND (c > 3 OR d >= 4)"));
		assertEquals("(a + 1) > 2", where("(a + 1) > 2"));
		assertEquals("NOT (x = 1 OR y = 2)", where("NOT (x = 1 OR y = 2)"));
		// A literal on the left is moved to the right and the operator flipped, so 1 < a becomes a
		// > 1.
		assertEquals("a > 1", where("1 < a"));

		ComparisonExpression in = (ComparisonExpression) parse("SELECT a FROM t WHERE a NOT IN (1, 'x')").getSelect().getWhere();
		assertEquals(ComparisonOperator.NOT_IN, in.getOperator());
		// IN takes a parenthesised list held as an ArrayExpression, one element per value.
		assertEquals(2, ((ArrayExpression) in.getRight()).getElements().length);
		ComparisonExpression isNull = (ComparisonExpression) parse("SELECT a FROM t WHERE a IS NULL").getSelect().getWhere();
		assertEquals(ComparisonOperator.IS, isNull.getOperator());
		// IS NULL keeps the NULL as its right side, whose value reads as the text NULL.
		assertEquals("NULL", isNull.getRight().getValue().getString(""));
		assertEquals(ComparisonOperator.IS_NOT, ((ComparisonExpression) parse("SELECT a FROM t WHERE a IS NOT NULL").getSelect().getWhere()).getOperator());
	}

	/**
	 * Wraps a condition in a fixed SELECT and returns the identifier text of the WHERE tree.
	 */
	private static String where(String condition) throws ConnectorException {
		return parse("SELECT a FROM t WHERE " + condition).getSelect().getWhere().getIdentifier();
	}

	@Test
	void literals() throws Exception {
		// Doubled quotes in a string literal stand for one quote.
		ComparisonExpression c = (ComparisonExpression) parse("SELECT a FROM t WHERE a = 'it''s'").getSelect().getWhere();
		assertEquals("it's", c.getRight().getValue().getString(""));
		assertEquals(LiteralType.STRING, c.getRight().getValue().getValueType());
		LiteralValue number = (LiteralValue) ((ComparisonExpression) parse("SELECT a FROM t WHERE a = 1.50").getSelect().getWhere()).getRight();
		// A decimal keeps its written text, trailing zero included, while its data type is DOUBLE.
		assertEquals("1.50", number.getValue().getString(""));
		assertEquals(java.sql.Types.DOUBLE, number.getDataType());
		LiteralValue bool = (LiteralValue) ((ComparisonExpression) parse("SELECT a FROM t WHERE a = TRUE").getSelect().getWhere()).getRight();
		assertEquals(LiteralType.BOOLEAN, bool.getValue().getValueType());
		assertEquals("true", bool.getValue().getString(""));
	}

	@Test
	void parametersAreBoundInOrder() throws Exception {
		// Each ? becomes a parameter in textual order, shared with the expression that holds it.
		// Setting a parameter's value later changes what that expression evaluates to, and an
		// unset one evaluates to NULL.
		QueryDocument d = parse("UPDATE t SET a = ?, b = ? WHERE _id = ?");
		assertEquals(3, d.getParameters().size());
		assertEquals("NULL", d.getUpdate().getColumns().get(0).evaluate().getString(""));
		d.getParameters().get(1).setValue(new ColumnValue(java.sql.Types.INTEGER, 42, null));
		d.getParameters().get(2).setValue(new ColumnValue(LiteralType.STRING, "doc1"));
		assertEquals("42", d.getUpdate().getColumns().get(1).evaluate().getString(""));
		assertEquals("doc1", ((ComparisonExpression) d.getUpdate().getWhere()).getRight().getValue().getString(""));
	}

	@Test
	void modifyStatements() throws Exception {
		// A multi-row VALUES list keeps the first row as the column values and also lists every
		// row in the batch; a single row leaves the batch null.
		QueryDocument insert = parse("INSERT INTO idx.doc (_id, name, address.city) VALUES ('1', 'bob', ?), ('2', 'al', 'x')");
		assertEquals(OperationType.INSERT, insert.getOperation());
		assertEquals("idx.doc", insert.getTableRef().getQualifiedName());
		ExpressionList<ColumnExpression> columns = insert.getInsert().getColumns();
		assertEquals("address.city", columns.get(2).getName());
		assertEquals("bob", columns.get(1).evaluate().getString(""));
		assertInstanceOf(LiteralValue.class, columns.get(0).getExpression());
		assertEquals(2, insert.getInsert().getBatchValues().size());
		assertNull(parse("INSERT INTO t (a) VALUES (1)").getInsert().getBatchValues());

		QueryDocument update = parse("UPDATE t SET a = 1, b = 'x' WHERE _id = '5'");
		assertEquals("b", update.getUpdate().getColumns().get(1).getName());
		assertEquals("_id = '5'", update.getUpdate().getWhere().getIdentifier());
		assertNull(update.getUpsert());

		QueryDocument upsert = parse("UPSERT INTO t (_id, a) VALUES ('1', 2)");
		assertEquals(OperationType.UPSERT, upsert.getOperation());
		assertEquals("_id", upsert.getUpsert().getColumns().get(0).getName());
		assertNull(upsert.getUpsert().getWhere());
		// UPSERT accepts both the INSERT form, with no WHERE, and the UPDATE form with SET and
		// WHERE.
		assertEquals("_id = '1'", parse("UPSERT t SET a = 2 WHERE _id = '1'").getUpsert().getWhere().getIdentifier());

		QueryDocument delete = parse("DELETE FROM t WHERE _id = 'x'");
		assertEquals(OperationType.DELETE, delete.getOperation());
		assertEquals("_id = 'x'", delete.getDelete().getWhere().getIdentifier());
	}

	@Test
	void procedureCalls() throws Exception {
		// EXEC arguments are name = value pairs and a leading @ is dropped from the name; the
		// procedure name is read as the table reference.
		QueryDocument exec = parse("EXEC CreateSchema TableName = 'doc', @SchemaName = 'idx'");
		assertEquals(OperationType.CALL_OPERATION, exec.getOperation());
		assertEquals("CreateSchema", exec.getTableRef().getTableName());
		assertEquals("SchemaName", exec.getArguments().get(1).getName());
		assertEquals("idx", exec.getArguments().get(1).evaluate().getString(""));
		assertEquals(0, parse("EXECUTE CreateSchema").getArguments().size());

		// The JDBC escape form takes positional arguments without names, and a ? among them counts
		// as a parameter.
		QueryDocument call = parse("{call CreateSchema('idx', ?)}");
		assertEquals("CreateSchema", call.getTableRef().getTableName());
		assertNull(call.getArguments().get(0).getName());
		assertEquals("idx", call.getArguments().get(0).evaluate().getString(""));
		assertEquals(1, call.getParameters().size());
	}

	@Test
	void setTargetReadsTheTable() {
		// setTarget fills the table reference directly and gives a SELECT * without parsing any
		// text.
		QueryDocument d = new QueryDocument(null);
		d.setTarget(null, "idx", "doc", null, null);
		assertEquals("idx.doc", d.getTableRef().getQualifiedName());
		assertInstanceOf(AsteriskColumn.class, d.getSelect().getColumns().get(0));
	}

	@Test
	void errors() {
		// Each row pairs a statement with the text its error message must start with. Positions
		// count from 1, as the DROP, quote and # cases show.
		String[][] cases = {
				{"", "The statement is empty."},
				{"DROP TABLE t", "Unsupported statement near 'DROP' at position 1."},
				{"SELECT a FROM", "Expected a name at the end of the statement."},
				{"SELECT FROM t", "Expected a name near 'FROM'"},
				{"SELECT 'abc FROM t", "Unterminated string starting at position 8."},
				{"SELECT [a FROM t", "Unterminated quoted name"},
				{"SELECT a FROM t WHERE a # 1", "Unexpected character '#' at position 25."},
				{"SELECT a FROM t junk more", "Unexpected text near 'more'"},
				{"SELECT a FROM t LIMIT x", "Expected a whole number near 'x'"},
				{"SELECT a FROM t WHERE a NOT = 1", "Expected IN, LIKE, BETWEEN or CONTAINS near '='"},
				{"SELECT a FROM t WHERE a", "Expected a comparison operator at the end of the statement."},
				{"SELECT a FROM t WHERE a IS 1", "Expected NULL near '1'"},
				{"SELECT a FROM a.b.c.d", "A table name has at most three parts."},
				{"INSERT INTO t (a, b) VALUES (1)", "The number of values does not match the number of columns."},
				{"INSERT INTO t VALUES (1)", "Expected ( near 'VALUES'"},
				{"UPDATE t a = 1", "Expected SET near 'a'"},
				{"{call p(1)", "Expected } at the end of the statement."},
		};
		for (String[] c : cases) {
			// The statement itself is the failure message of assertThrows, and the actual message
			// is shown when the expected opening text does not match.
			ConnectorException e = assertThrows(ConnectorException.class, () -> parse(c[0]), c[0]);
			assertTrue(e.getMessage().startsWith(c[1]), c[0] + " -> " + e.getMessage());
		}
	}
}
