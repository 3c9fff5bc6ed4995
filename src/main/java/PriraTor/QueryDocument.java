/*
 * Parses one SQL statement's text into an operation, a table or procedure reference, a statement
 * object, call arguments and the list of ? parameters. tokenize first splits the text into typed
 * tokens that end in one END token, and a recursive-descent parser then walks them with the cursor
 * pos through peek, next, at, accept and expect. Conditions nest OR over AND over NOT over
 * comparisons, and expressions nest + and - over *, / and % over factors. The getters return
 * results only after parse or setTarget has run, and each one returns null unless its operation
 * kind matches.
 */
package PriraTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A SQL statement. parse() reads its text into the statement's parts: SELECT, INSERT, UPDATE,
 * UPSERT, DELETE, or a procedure call (EXEC name a=1, b='x' / {call name(1, 'x')}). Each '?' becomes
 * a QueryParameter, listed in order by getParameters, whose value is bound before the statement runs.
 */
public class QueryDocument {
	private static final String SOURCE = "QueryDocument";
	/**
	 * WORD is a bare word, QUOTED a name in "..", `..` or [..], STRING a '..' literal, and PARAM a
	 * '?'. END is added once at the end of the text, so the parser can always look one token ahead
	 * without leaving the list.
	 */
	private static final int WORD = 0, QUOTED = 1, STRING = 2, NUMBER = 3, SYMBOL = 4, PARAM = 5, END = 6;
	/** Words that end an expression, so they are neither column names nor aliases unless quoted. */
	private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP", "ORDER", "BY",
			"LIMIT", "OFFSET", "HAVING", "SET", "VALUES", "AND", "OR", "NOT", "AS", "IS", "IN", "LIKE", "BETWEEN", "CONTAINS", "ASC", "DESC"));

	private final String text;
	private OperationType operation;
	private TableRef tableRef;
	/**
	 * The class of the parsed statement follows the operation: SelectQuery for SELECT, plain Query
	 * for INSERT, UpdateQuery for UPDATE and UPSERT, and DeleteQuery for DELETE; a call leaves it
	 * null.
	 */
	private Query statement;
	/**
	 * Filled only for procedure calls; other operations leave it null.
	 */
	private ExpressionList<ColumnExpression> arguments;
	/**
	 * Each '?' adds one entry as the parser reaches it, so the list runs in the order the
	 * parameters appear in the text.
	 */
	private final List<QueryParameter> parameters = new ArrayList<QueryParameter>();

	/**
	 * Used only while parse runs; pos indexes the next unread token in tokens.
	 */
	private List<Token> tokens;
	private int pos;

	public QueryDocument(String text) {
		this.text = text;
	}

	public OperationType getOperation() {
		return operation;
	}

	/** The table of the statement, or the procedure a call names; null for a SELECT without FROM. */
	public TableRef getTableRef() {
		return tableRef;
	}

	public SelectQuery getSelect() {
		// Both places that set SELECT, parseSelect and setTarget, store a SelectQuery, so the cast
		// holds.
		return operation == OperationType.SELECT ? (SelectQuery) statement : null;
	}

	/** The columns with their values; a statement of several rows also has them all as batch values. */
	public Query getInsert() {
		return operation == OperationType.INSERT ? statement : null;
	}

	public UpdateQuery getUpdate() {
		return operation == OperationType.UPDATE ? (UpdateQuery) statement : null;
	}

	public UpdateQuery getUpsert() {
		return operation == OperationType.UPSERT ? (UpdateQuery) statement : null;
	}

	public DeleteQuery getDelete() {
		return operation == OperationType.DELETE ? (DeleteQuery) statement : null;
	}

	/** The arguments of a procedure call: named ones (EXEC) carry the name, positional ones ({call}) none. */
	public ExpressionList<ColumnExpression> getArguments() {
		return arguments;
	}

	public List<QueryParameter> getParameters() {
		return parameters;
	}

	/** Makes the statement read a table: the columns given, or all when null, and the rows that the condition, if any, selects. */
	public void setTarget(String catalog, String schema, String table, ExpressionList<ColumnExpression> columns, WhereExpression where) {
		// Replaces whatever was parsed with a fresh SELECT; when columns is null, a single *
		// column is used, so the statement reads every column.
		SelectQuery select = new SelectQuery();
		if (columns == null) {
			columns = new ExpressionList<ColumnExpression>();
			columns.add(new AsteriskColumn());
		}
		select.columns = columns;
		select.where = where;
		operation = OperationType.SELECT;
		statement = select;
		tableRef = new TableRef(catalog, schema, table);
		select.from = tableRef;
	}

	public void parse() throws ConnectorException {
		// Blank text is rejected before tokenizing, so every parse sees at least one real token
		// before END.
		if (text == null || text.trim().length() == 0)
			throw new ConnectorException(SOURCE, "The statement is empty.");
		tokens = tokenize(text);
		pos = 0;
		// The first keyword picks the branch, and keywords match in any letter case, so "select"
		// works the same as "SELECT".
		if (accept("SELECT"))
			parseSelect();
		else if (accept("INSERT"))
			parseInsert(OperationType.INSERT);
		else if (accept("UPSERT"))
			parseInsert(OperationType.UPSERT);
		else if (accept("UPDATE")) {
			operation = OperationType.UPDATE;
			tableRef = parseTable();
			expect("SET");
			statement = parseAssignments(new UpdateQuery());
		}
		else if (accept("DELETE")) {
			operation = OperationType.DELETE;
			// FROM is optional, so "DELETE t WHERE a = 1" is read the same as "DELETE FROM t WHERE
			// a = 1".
			accept("FROM");
			tableRef = parseTable();
			statement = new DeleteQuery();
			if (accept("WHERE"))
				statement.where = parseCondition();
		}
		else if (accept("EXEC") || accept("EXECUTE"))
			parseCall(false);
		else if (accept("{")) {
			expect("CALL");
			parseCall(true);
			expect("}");
		}
		else if (accept("CALL"))
			parseCall(true);
		else
			throw error("Unsupported statement");
		// One trailing semicolon is allowed; any token after it fails, so "SELECT 1; SELECT 2"
		// raises "Unexpected text" at the second SELECT.
		accept(";");
		if (peek().type != END)
			throw error("Unexpected text");
		// The table reference is stored on an OrderedQuery only after the whole text has parsed.
		if (statement instanceof OrderedQuery)
			((OrderedQuery) statement).from = tableRef;
	}

	private void parseSelect() throws ConnectorException {
		operation = OperationType.SELECT;
		SelectQuery select = new SelectQuery();
		statement = select;
		// The DISTINCT flag is set only when the word follows SELECT directly.
		select.distinct = accept("DISTINCT");
		select.columns = new ExpressionList<ColumnExpression>();
		// At least one select item is required, and items are separated by commas.
		do
			select.columns.add(parseSelectItem());
		while (accept(","));
		if (accept("FROM")) {
			tableRef = parseTable();
			// The table alias, if there is one, is read so parsing can continue, and its value is
			// not kept.
			parseAlias();
		}
		if (accept("WHERE"))
			select.where = parseCondition();
		if (accept("GROUP")) {
			expect("BY");
			select.groupBy = new ExpressionList<Expression>();
			do
				select.groupBy.add(parseExpression());
			while (accept(","));
		}
		if (accept("ORDER")) {
			expect("BY");
			select.orderBy = new ExpressionList<OrderByItem>();
			do {
				// Each ORDER BY item is first matched against the select list, and sorting is
				// ascending unless DESC follows.
				Expression item = resolveOrderItem(parseExpression(), select.columns);
				boolean descending = accept("DESC");
				if (!descending)
					accept("ASC");
				select.orderBy.add(new OrderByItem(item, descending ? SortDirection.Desc : SortDirection.Asc));
			} while (accept(","));
		}
		// LIMIT must come before OFFSET: "OFFSET 5 LIMIT 10" parses OFFSET and then fails on LIMIT
		// with "Unexpected text".
		if (accept("LIMIT"))
			select.limit = parseCount();
		if (accept("OFFSET"))
			select.offset = parseCount();
	}

	private ColumnExpression parseSelectItem() throws ConnectorException {
		if (accept("*"))
			return new AsteriskColumn();
		Expression item = parseExpression();
		String alias = parseAlias();
		// A plain column or function call is rebuilt only to carry its alias; any other
		// expression, such as "a + 1 AS x", becomes a ComputedColumn named by the expression's
		// identifier with alias x.
		if (item instanceof ColumnIdentifier)
			return alias == null ? (ColumnIdentifier) item : new ColumnIdentifier(((ColumnIdentifier) item).getName(), alias);
		if (item instanceof FunctionCall)
			return alias == null ? (FunctionCall) item : new FunctionCall(((FunctionCall) item).getName(), alias, ((FunctionCall) item).getArguments());
		return new ComputedColumn(item.getIdentifier(), alias, item);
	}

	/** An ORDER BY item naming a select item's alias, or repeating a select item, stands for that item. */
	private Expression resolveOrderItem(Expression item, ExpressionList<ColumnExpression> columns) {
		// An item matches a select column when it is a bare name equal to that column's alias,
		// ignoring case, or when its identifier equals the column's identifier. For example,
		// "SELECT price * 2 AS p ... ORDER BY p" sorts by the computed column itself.
		for (ColumnExpression column : columns)
			if ((item instanceof ColumnIdentifier && ((ColumnIdentifier) item).getName().equalsIgnoreCase(column.getAlias())) || column.getIdentifier().equals(item.getIdentifier()))
				return column;
		return item;
	}

	/** INSERT or UPSERT INTO t (columns) VALUES (values)[, (values)...]; UPSERT may instead be UPSERT t SET ..., and may end in a WHERE. */
	private void parseInsert(OperationType type) throws ConnectorException {
		operation = type;
		// INTO is optional, so "INSERT t (a) VALUES (1)" is accepted.
		accept("INTO");
		tableRef = parseTable();
		// The form "UPSERT t SET a = 1 WHERE ..." is handled exactly like UPDATE's SET list.
		if (type == OperationType.UPSERT && accept("SET")) {
			statement = parseAssignments(new UpdateQuery());
			return;
		}
		List<String> names = new ArrayList<String>();
		expect("(");
		do
			names.add(parseName());
		while (accept(","));
		expect(")");
		expect("VALUES");
		ExpressionList<ExpressionList<ColumnExpression>> rows = new ExpressionList<ExpressionList<ColumnExpression>>();
		do {
			expect("(");
			List<Expression> values = new ArrayList<Expression>();
			do
				values.add(parseExpression());
			while (accept(","));
			expect(")");
			// Every row must have as many values as there are columns, so "INSERT INTO t (a, b)
			// VALUES (1)" fails here.
			if (values.size() != names.size())
				throw new ConnectorException(SOURCE, "The number of values does not match the number of columns.");
			ExpressionList<ColumnExpression> row = new ExpressionList<ColumnExpression>();
			for (int i = 0; i < names.size(); i++)
				row.add(new ComputedColumn(names.get(i), null, values.get(i)));
			rows.add(row);
		} while (accept(","));
		// The first row becomes the statement's columns. batchValues is set only when there are
		// two or more rows, and it then holds every row, the first one included.
		statement = type == OperationType.INSERT ? new Query() : new UpdateQuery();
		statement.columns = rows.get(0);
		if (rows.size() > 1)
			statement.batchValues = rows;
		// Only UPSERT may end in WHERE; an INSERT followed by WHERE fails later in parse with
		// "Unexpected text".
		if (type == OperationType.UPSERT && accept("WHERE"))
			statement.where = parseCondition();
	}

	/** SET column = value, ... [WHERE condition] */
	private Query parseAssignments(Query query) throws ConnectorException {
		query.columns = new ExpressionList<ColumnExpression>();
		do {
			String name = parseName();
			expect("=");
			query.columns.add(new ComputedColumn(name, null, parseExpression()));
		} while (accept(","));
		if (accept("WHERE"))
			query.where = parseCondition();
		return query;
	}

	/** EXEC name [[@]param = value, ...] or CALL name[(value, ...)] */
	private void parseCall(boolean positional) throws ConnectorException {
		// For a call, tableRef holds the procedure name, parsed as a table name of up to three
		// parts.
		operation = OperationType.CALL_OPERATION;
		tableRef = parseTable();
		arguments = new ExpressionList<ColumnExpression>();
		if (positional) {
			// A positional call may have no parentheses or empty ones, and in both cases it gets
			// no arguments.
			if (accept("(") && !accept(")")) {
				do
					arguments.add(new ComputedColumn(null, null, parseExpression()));
				while (accept(","));
				expect(")");
			}
		}
		else if (peek().type != END && !at(";")) {
			do {
				String name = parseName();
				expect("=");
				// The tokenizer keeps @ inside a word, so "@id = 5" would give the name "@id"; the
				// leading @ is removed here, and the argument is named "id".
				arguments.add(new ComputedColumn(name.startsWith("@") ? name.substring(1) : name, null, parseExpression()));
			} while (accept(","));
		}
	}

	private WhereExpression parseCondition() throws ConnectorException {
		// AND binds tighter than OR, and both group from the left, so "a = 1 OR b = 2 AND c = 3"
		// becomes a = 1 OR (b = 2 AND c = 3).
		WhereExpression condition = parseAndCondition();
		while (accept("OR"))
			condition = new BinaryLogicalExpression(condition, LogicalOperator.Or, parseAndCondition());
		return condition;
	}

	private WhereExpression parseAndCondition() throws ConnectorException {
		WhereExpression condition = parseNotCondition();
		while (accept("AND"))
			condition = new BinaryLogicalExpression(condition, LogicalOperator.And, parseNotCondition());
		return condition;
	}

	private WhereExpression parseNotCondition() throws ConnectorException {
		// NOT applies to the whole condition that follows at its level, and a repeated NOT nests.
		if (accept("NOT"))
			return new NotExpression(parseNotCondition());
		if (at("(")) {
			// A parenthesis opens either a condition, "(a = 1 OR b = 2)", or an operand, "(a + 1) > 2".
			int start = pos++;
			// The parser tries the parenthesised text as a condition first. If that fails, it
			// rewinds and reads a comparison whose left operand starts with the parenthesis, as in
			// "(a + 1) > 2"; if that also fails, the condition's error is reported.
			try {
				WhereExpression condition = parseCondition();
				expect(")");
				if (!continuesOperand())
					return condition;
			} catch (ConnectorException asCondition) {
				pos = start;
				try {
					return parseComparison();
				} catch (ConnectorException asOperand) {
					throw asCondition;
				}
			}
			// A condition was read but an operator follows it, so the parser rewinds and the whole
			// text is read again as a comparison.
			pos = start;
		}
		return parseComparison();
	}

	private boolean continuesOperand() {
		Token t = peek();
		// These are the tokens that can follow an operand: comparison and arithmetic symbols, and
		// the words IS, IN, LIKE, BETWEEN and CONTAINS in any letter case.
		return (t.type == SYMBOL && Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=", "+", "-", "*", "/", "%").contains(t.text))
				|| (t.type == WORD && Arrays.asList("IS", "IN", "LIKE", "BETWEEN", "CONTAINS").contains(t.text.toUpperCase()));
	}

	private WhereExpression parseComparison() throws ConnectorException {
		Expression left = parseExpression();
		if (accept("IS")) {
			// IS takes only NULL, optionally preceded by NOT.
			ComparisonOperator operator = accept("NOT") ? ComparisonOperator.IS_NOT : ComparisonOperator.IS;
			expect("NULL");
			return new ComparisonExpression(left, operator, new LiteralValue(LiteralType.NULL, null));
		}
		// This NOT is the one written before IN, LIKE, CONTAINS or BETWEEN, as in "a NOT LIKE
		// 'x%'".
		boolean not = accept("NOT");
		WhereExpression condition;
		if (accept("IN")) {
			expect("(");
			List<Expression> values = new ArrayList<Expression>();
			do
				values.add(parseExpression());
			while (accept(","));
			expect(")");
			// For IN the negation becomes the NOT_IN operator instead of a NotExpression, and the
			// method returns here.
			return new ComparisonExpression(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, new ArrayExpression(values.toArray(new Expression[0])));
		}
		else if (accept("LIKE"))
			condition = new ComparisonExpression(left, ComparisonOperator.LIKE, parseExpression());
		else if (accept("CONTAINS"))
			condition = new ComparisonExpression(left, ComparisonOperator.CONTAINS, parseExpression());
		else if (accept("BETWEEN")) {
			Expression low = parseExpression();
			expect("AND");
			// "a BETWEEN 1 AND 5" becomes a >= 1 AND a <= 5, with the left operand used twice. The
			// expect above consumes the AND, so it is not taken as a logical AND.
			condition = new BinaryLogicalExpression(new ComparisonExpression(left, ComparisonOperator.BIGGER_EQUAL, low), LogicalOperator.And,
					new ComparisonExpression(left, ComparisonOperator.SMALLER_EQUAL, parseExpression()));
		}
		else if (not)
			throw error("Expected IN, LIKE, BETWEEN or CONTAINS");
		else {
			// The operator is only looked at here and is consumed after it has been checked.
			ComparisonOperator operator = comparisonOperator(peek());
			if (operator == null)
				throw error("Expected a comparison operator");
			pos++;
			Expression right = parseExpression();
			// "1 < a" is read as "a > 1": the column goes left, and the operator is mirrored
			if (!(left instanceof ColumnExpression) && right instanceof ColumnExpression)
				return new ComparisonExpression(right, mirror(operator), left);
			// The operands stay in written order when the left side is a column or the right side
			// is not.
			return new ComparisonExpression(left, operator, right);
		}
		return not ? new NotExpression(condition) : condition;
	}

	private static ComparisonOperator mirror(ComparisonOperator operator) {
		// EQUAL and NOT_EQUAL read the same from either side, so they fall through unchanged.
		switch (operator) {
			case BIGGER: return ComparisonOperator.SMALLER;
			case BIGGER_EQUAL: return ComparisonOperator.SMALLER_EQUAL;
			case SMALLER: return ComparisonOperator.BIGGER;
			case SMALLER_EQUAL: return ComparisonOperator.BIGGER_EQUAL;
			default: return operator;
		}
	}

	private static ComparisonOperator comparisonOperator(Token t) {
		// A word or a literal is never an operator; the null makes parseComparison raise its
		// error.
		if (t.type != SYMBOL)
			return null;
		switch (t.text) {
			case "=": return ComparisonOperator.EQUAL;
			case "<>": case "!=": return ComparisonOperator.NOT_EQUAL;
			case "<": return ComparisonOperator.SMALLER;
			case "<=": return ComparisonOperator.SMALLER_EQUAL;
			case ">": return ComparisonOperator.BIGGER;
			case ">=": return ComparisonOperator.BIGGER_EQUAL;
			default: return null;
		}
	}

	private Expression parseExpression() throws ConnectorException {
		Expression expression = parseTerm();
		// Operators group from the left, so "a - b - c" becomes (a - b) - c.
		while (at("+") || at("-"))
			expression = new ArithmeticExpression(expression, next().text, parseTerm());
		return expression;
	}

	private Expression parseTerm() throws ConnectorException {
		Expression expression = parseFactor();
		while (at("*") || at("/") || at("%"))
			expression = new ArithmeticExpression(expression, next().text, parseFactor());
		return expression;
	}

	private Expression parseFactor() throws ConnectorException {
		// A unary plus is dropped.
		if (accept("+"))
			return parseFactor();
		if (accept("-")) {
			Expression operand = parseFactor();
			// A minus before a number literal is folded into the literal, so "-5" becomes NUMBER
			// "-5" and "--5" becomes "5". Any other operand becomes 0 - operand.
			if (operand instanceof LiteralValue && operand.getValue().getValueType() == LiteralType.NUMBER) {
				String number = operand.getValue().getString("");
				return new LiteralValue(LiteralType.NUMBER, number.startsWith("-") ? number.substring(1) : "-" + number);
			}
			return new ArithmeticExpression(new LiteralValue(LiteralType.NUMBER, "0"), "-", operand);
		}
		Token t = peek();
		if (t.type == STRING || t.type == NUMBER) {
			pos++;
			// A number written with a leading dot gains a zero, so ".5" is stored as "0.5".
			return new LiteralValue(t.type == STRING ? LiteralType.STRING : LiteralType.NUMBER, t.type == NUMBER && t.text.startsWith(".") ? "0" + t.text : t.text);
		}
		if (t.type == PARAM) {
			pos++;
			// The parameter is itself the expression, so a value bound to it later is seen
			// wherever it is used.
			QueryParameter parameter = new QueryParameter();
			parameters.add(parameter);
			return parameter;
		}
		// Parentheses only group; the inner expression is returned without a wrapper.
		if (accept("(")) {
			Expression expression = parseExpression();
			expect(")");
			return expression;
		}
		if (accept("NULL"))
			return new LiteralValue(LiteralType.NULL, null);
		// TRUE and FALSE, in any letter case, are stored in lower case.
		if (at("TRUE") || at("FALSE"))
			return new LiteralValue(LiteralType.BOOLEAN, next().text.toLowerCase());
		// An unreserved word followed directly by a "(" symbol is a function call whose name is
		// upper-cased. The token after the word always exists, because END follows any non-END
		// token. COUNT(*) gets an AsteriskColumn argument, COUNT(DISTINCT x) gets a DISTINCT call
		// wrapping x, and empty parentheses give no arguments.
		if (t.type == WORD && !RESERVED.contains(t.text.toUpperCase()) && tokens.get(pos + 1).text.equals("(") && tokens.get(pos + 1).type == SYMBOL) {
			pos += 2;
			ExpressionList<Expression> args = new ExpressionList<Expression>();
			if (accept("*"))
				args.add(new AsteriskColumn());
			else if (accept("DISTINCT")) {
				ExpressionList<Expression> distinct = new ExpressionList<Expression>();
				distinct.add(parseExpression());
				args.add(new FunctionCall("DISTINCT", null, distinct));
			}
			else if (!at(")")) {
				do
					args.add(parseExpression());
				while (accept(","));
			}
			expect(")");
			return new FunctionCall(t.text.toUpperCase(), null, args);
		}
		// Any other token must be a name, and parseName reports an error if it is not.
		return new ColumnIdentifier(parseName(), null);
	}

	/** A name whose dotted parts, e.g. address.city or tags.0, are one column name. */
	private String parseName() throws ConnectorException {
		StringBuilder name = new StringBuilder(parseIdentifier());
		while (true) {
			// The tokenizer reads a dot followed by digits as a number, so "tags.0.name" arrives
			// as the word "tags", the NUMBER ".0", the symbol ".", and the word "name".
			if (peek().type == NUMBER && peek().text.matches("\\.\\d+"))
				name.append(next().text);
			else if (at(".") && tokens.get(pos + 1).type != END) {
				pos++;
				name.append('.').append(peek().type == NUMBER ? next().text : parseIdentifier());
			}
			else
				return name.toString();
		}
	}

	/** [[catalog.]schema.]table */
	private TableRef parseTable() throws ConnectorException {
		// Parts are filled in from the right: "t" gives (null, null, t), "s.t" gives (null, s, t),
		// and "db.s.t" gives all three.
		List<String> parts = new ArrayList<String>();
		do
			parts.add(parseIdentifier());
		while (accept("."));
		if (parts.size() > 3)
			throw new ConnectorException(SOURCE, "A table name has at most three parts.");
		while (parts.size() < 3)
			parts.add(0, null);
		return new TableRef(parts.get(0), parts.get(1), parts.get(2));
	}

	private String parseIdentifier() throws ConnectorException {
		Token t = peek();
		// Quoted names may be reserved words, so [order] or "from" can name a table or column.
		if (t.type == QUOTED || (t.type == WORD && !RESERVED.contains(t.text.toUpperCase()))) {
			pos++;
			return t.text;
		}
		throw error("Expected a name");
	}

	/**
	 * With AS a name is required. Without AS, any unreserved or quoted word becomes the alias, so
	 * "SELECT a b" aliases a as b.
	 */
	private String parseAlias() throws ConnectorException {
		if (accept("AS"))
			return parseIdentifier();
		Token t = peek();
		return t.type == QUOTED || (t.type == WORD && !RESERVED.contains(t.text.toUpperCase())) ? next().text : null;
	}

	private int parseCount() throws ConnectorException {
		Token t = peek();
		// Only plain digits are accepted, so "10.5" and "-1" fail. A digit string beyond the int
		// range makes Integer.parseInt throw NumberFormatException.
		if (t.type != NUMBER || !t.text.matches("\\d+"))
			throw error("Expected a whole number");
		pos++;
		return Integer.parseInt(t.text);
	}

	private Token peek() {
		return tokens.get(pos);
	}

	private Token next() {
		return tokens.get(pos++);
	}

	/** Whether the next token is the keyword or symbol given. */
	private boolean at(String text) {
		Token t = peek();
		// Only WORD and SYMBOL tokens can match, so a quoted name or string such as 'FROM' is
		// never taken as a keyword.
		return (t.type == WORD || t.type == SYMBOL) && t.text.equalsIgnoreCase(text);
	}

	private boolean accept(String text) {
		if (!at(text))
			return false;
		pos++;
		return true;
	}

	private void expect(String text) throws ConnectorException {
		if (!accept(text))
			throw error("Expected " + text.toUpperCase());
	}

	private ConnectorException error(String message) {
		Token t = peek();
		// Positions in messages count from 1, while token positions count from 0.
		return new ConnectorException(SOURCE, message + (t.type == END ? " at the end of the statement." : " near '" + t.text + "' at position " + (t.pos + 1) + "."));
	}

	private static List<Token> tokenize(String sql) throws ConnectorException {
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		int n = sql.length();
		while (true) {
			while (i < n && Character.isWhitespace(sql.charAt(i)))
				i++;
			if (i >= n)
				break;
			char c = sql.charAt(i);
			int start = i;
			// Words may start with a letter, _ or @ and go on with letters, digits, _ or @, so @id
			// and @@version are single words.
			if (Character.isLetter(c) || c == '_' || c == '@') {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '@'))
					i++;
				tokens.add(new Token(WORD, sql.substring(start, i), start));
			}
			else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < n && Character.isDigit(sql.charAt(i)))
					i++;
				// A fraction is read only when the number began with the dot or when a digit
				// follows the dot. For example, "3.14" is one number, while "3.x" gives NUMBER "3"
				// and then the symbol ".".
				if (i < n && sql.charAt(i) == '.' && (start == i || (i + 1 < n && Character.isDigit(sql.charAt(i + 1))))) {
					i++;
					while (i < n && Character.isDigit(sql.charAt(i)))
						i++;
				}
				// The exponent is taken only when e or E is followed by a digit or a sign, as in
				// "1e5" or "2E-3".
				if (i + 1 < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E') && (Character.isDigit(sql.charAt(i + 1)) || "+-".indexOf(sql.charAt(i + 1)) >= 0)) {
					i += 2;
					while (i < n && Character.isDigit(sql.charAt(i)))
						i++;
				}
				tokens.add(new Token(NUMBER, sql.substring(start, i), start));
			}
			else if (c == '\'' || c == '"' || c == '`' || c == '[') {
				// Every opening quote closes with itself, except [ which closes with ].
				char close = c == '[' ? ']' : c;
				StringBuilder value = new StringBuilder();
				i++;
				while (true) {
					if (i >= n)
						throw new ConnectorException(SOURCE, "Unterminated " + (c == '\'' ? "string" : "quoted name") + " starting at position " + (start + 1) + ".");
					if (sql.charAt(i) == close) {
						// A doubled closing character stands for one literal character, so 'it''s'
						// reads as it's and [a]]b] reads as a]b.
						if (i + 1 < n && sql.charAt(i + 1) == close) {
							value.append(close);
							i += 2;
							continue;
						}
						i++;
						break;
					}
					value.append(sql.charAt(i++));
				}
				// Only single quotes make a string literal; the other quotes make a quoted name.
				tokens.add(new Token(c == '\'' ? STRING : QUOTED, value.toString(), start));
			}
			else if (c == '?') {
				tokens.add(new Token(PARAM, "?", start));
				i++;
			}
			else {
				// Two-character operators are checked first so that "<=" is not split into "<" and
				// "=".
				String two = i + 1 < n ? sql.substring(i, i + 2) : "";
				if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">="))
					i += 2;
				else if ("=<>(),.*+-/%;{}".indexOf(c) >= 0)
					i++;
				else
					throw new ConnectorException(SOURCE, "Unexpected character '" + c + "' at position " + (start + 1) + ".");
				tokens.add(new Token(SYMBOL, sql.substring(start, i), start));
			}
		}
		// END sits at the text's length, so an error there reads "at the end of the statement".
		tokens.add(new Token(END, "", n));
		return tokens;
	}

	/**
	 * pos is the 0-based offset where the token starts in the text; for a quoted token it points
	 * at the opening quote.
	 */
	private static class Token {
		final int type;
		final String text;
		final int pos;

		Token(int type, String text, int pos) {
			this.type = type;
			this.text = text;
			this.pos = pos;
		}
	}
}
