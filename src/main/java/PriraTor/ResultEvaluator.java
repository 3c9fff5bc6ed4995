package PriraTor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The driver's part of a SELECT: what Elasticsearch cannot run is run on the rows it returns.
 * CapabilityChecker and SupportEvaluator grade the statement; unless it has no WHERE and both find it
 * complete, prepare keeps in the statement sent to Elasticsearch the select items and AND-ed conditions
 * it runs: a column, or a function that CapabilityChecker finds in its FunctionRegistry (an aggregate,
 * a search predicate), compared with values. evaluate runs the rest on the rows: the other conditions (a scalar
 * function, arithmetic, two columns compared), then the aggregates and GROUP BY, the select items,
 * DISTINCT, ORDER BY and LIMIT/OFFSET, each of which Elasticsearch keeps only where the rows it
 * returns are the result's rows.
 */
public class ResultEvaluator implements SqlEngine, CapabilityContext {
	private final DbCommand command;
	/**
	 * The registry CapabilityChecker reaches through this context (setContext(this)).
	 */
	private final FunctionRegistry registry = new FunctionRegistry();
	private CapabilityChecker capability;
	/** The SELECT whose rows are evaluated here; null when Elasticsearch runs all of it. */
	private SelectQuery select;
	/**
	 * Set in prepare only when evaluate has work to do.
	 */
	private ScalarEvaluator evaluator;
	/**
	 * The WHERE conditions Elasticsearch cannot run; split fills them in prepare and matches
	 * applies them in evaluate.
	 */
	private final List<Expression> filters = new ArrayList<Expression>();
	/**
	 * True for GROUP BY, or for an aggregate anywhere in the select list.
	 */
	private boolean aggregate;
	/**
	 * True when Elasticsearch does the ORDER BY; false means evaluate sorts.
	 */
	private boolean sorted;
	/**
	 * True when Elasticsearch applies LIMIT/OFFSET; evaluate then leaves the row count alone.
	 */
	private boolean limited;

	public ResultEvaluator(DbCommand command) {
		this.command = command;
	}

	@Override
	public FunctionRegistry getFunctionRegistry() {
		return registry;
	}

	/** The statement to send to Elasticsearch: the statement itself, or the part of it that Elasticsearch runs. */
	@Override
	public QueryDocument prepare(QueryDocument statement) throws Exception {
		SelectQuery query = statement == null ? null : statement.getSelect();
		// With no SELECT or no FROM, the statement goes to Elasticsearch as it is.
		if (query == null || query.getFrom() == null)
			return statement;
		SqlRequest request = new SqlRequest(command);
		// A new checker for each prepare, with this as its context; isServerItem and
		// isServerCondition need it set.
		capability = new CapabilityChecker();
		capability.setContext(this);
		SupportEvaluator support = new SupportEvaluator();
		support.setConnection(command.getConnection());
		// A WHERE is looked at part by part whatever the grades (SupportEvaluator's own check of it is unused).
		if (query.getWhere() == null && capability.evaluate(request).getResponse() == SupportLevel.Complete
				&& support.checkSupport(request).level == SupportLevel.Complete)
			return statement;
		// split fills filters as well as pushed.
		List<Expression> pushed = new ArrayList<Expression>();
		split(query.getWhere(), pushed);
		// computed: at least one select item that Elasticsearch cannot give.
		boolean computed = false;
		for (ColumnExpression item : query.getColumns())
			computed |= !isServerItem(item);
		// Nothing to run here: select stays null and evaluate returns the rows as they come.
		if (filters.isEmpty() && !computed)
			return statement;

		select = query;
		evaluator = new ScalarEvaluator(command.getMetadata());
		// One aggregate makes the whole result grouped: one row per GROUP BY key, or a single row
		// without GROUP BY.
		aggregate = query.getGroupBy() != null || contains(query.getColumns());
		ExpressionList<ColumnExpression> columns = new ExpressionList<ColumnExpression>();
		// Lower-cased names, so each column is sent once whatever its case.
		Set<String> names = new HashSet<String>();
		for (ColumnExpression item : query.getColumns()) {
			// Without aggregates, a server item other than a plain column is sent whole. Otherwise
			// only the columns it reads are sent, and the item is computed here.
			if (!aggregate && isServerItem(item) && !(item instanceof ColumnIdentifier))
				columns.add(item);
			else
				addColumns(item, columns, names);
		}
		for (Expression e : filters)
			addColumns(e, columns, names);
		if (query.getGroupBy() != null)
			for (Expression e : query.getGroupBy())
				addColumns(e, columns, names);
		// ORDER BY stays with Elasticsearch when it sorts rows that are the result's rows by columns
		sorted = query.getOrderBy() == null || !aggregate;
		if (query.getOrderBy() != null)
			for (OrderByItem item : query.getOrderBy()) {
				// A single ORDER BY item that is not a plain column moves all the sorting here.
				sorted &= item.getExpression() instanceof ColumnIdentifier;
				addColumns(item.getExpression(), columns, names);
			}
		// LIMIT/OFFSET go to Elasticsearch only when its rows are the result rows in result order.
		// That needs no filter here dropping rows, no grouping or DISTINCT merging them, and
		// Elasticsearch doing the sort.
		limited = sorted && !aggregate && filters.isEmpty() && !query.isDistinct();

		QueryDocument server = new QueryDocument(null);
		// An empty column list is sent as null; with no pushed conditions the WHERE is null.
		server.setTarget(query.getFrom().getCatalogName(), query.getFrom().getSchemaName(), query.getFrom().getTableName(), columns.isEmpty() ? null : columns, and(pushed));
		// The statement's ? values are sent along with the part Elasticsearch runs.
		server.getParameters().addAll(statement.getParameters());
		if (sorted)
			server.getSelect().orderBy = query.getOrderBy();
		if (limited) {
			server.getSelect().limit = query.getLimit();
			server.getSelect().offset = query.getOffset();
		}
		return server;
	}

	/** The rows of the result from the rows Elasticsearch returned. */
	@Override
	public List<DataRow> evaluate(List<DataRow> rows) throws ConnectorException {
		// null when prepare sent the statement whole, so the rows are already the result.
		if (select == null)
			return rows;
		List<DataRow> kept = new ArrayList<DataRow>();
		// Conditions are run before grouping, as a WHERE is.
		for (DataRow row : rows)
			if (matches(row))
				kept.add(row);
		// the rows each result row is made from: one each, or a group's
		List<List<DataRow>> groups = new ArrayList<List<DataRow>>();
		if (!aggregate) {
			for (DataRow row : kept)
				groups.add(Collections.singletonList(row));
		} else if (select.getGroupBy() == null) {
			// An aggregate without GROUP BY makes one group of all kept rows, even none, so the
			// result still has one row.
			groups.add(kept);
		} else {
			// LinkedHashMap keeps groups in the order of their first rows. Keys are lists of
			// evaluated values, so they match value by value.
			Map<List<Object>, List<DataRow>> byKey = new LinkedHashMap<List<Object>, List<DataRow>>();
			for (DataRow row : kept) {
				List<Object> key = new ArrayList<Object>();
				for (Expression e : select.getGroupBy())
					key.add(evaluator.evaluate(e, row));
				byKey.computeIfAbsent(key, k -> new ArrayList<DataRow>()).add(row);
			}
			groups.addAll(byKey.values());
		}

		List<DataRow> result = new ArrayList<DataRow>();
		Map<DataRow, Object[]> sortKeys = new IdentityHashMap<DataRow, Object[]>();
		Set<Map<String, String>> seen = new HashSet<Map<String, String>>();
		for (List<DataRow> group : groups) {
			// An empty group (an aggregate over no rows) has no source row, so plain columns read
			// null.
			DataRow source = group.isEmpty() ? null : group.get(0);
			// Aggregates read the whole group; row-by-row items get null.
			evaluator.setGroup(aggregate ? group : null);
			DataRow out = new DataRow();
			for (ColumnExpression item : select.getColumns()) {
				if (item instanceof AsteriskColumn && source != null)
					StringUtils.copyRow(source, out, false);
				else if (item instanceof ColumnIdentifier || (!aggregate && isServerItem(item)))
					out.setValue(getName(item), source == null ? null : source.getValue(item instanceof ColumnIdentifier ? item.getName() : item.getAlias()));
				else
					out.setValue(getName(item), ScalarEvaluator.text(evaluator.evaluate(item, source)));
			}
			// DISTINCT compares the finished output columns; a repeat is dropped before it gets a
			// sort key.
			if (select.isDistinct() && !seen.add(out.getColumns()))
				continue;
			if (!sorted) {
				// Sort keys come from the group's first row. They are kept by identity, so rows
				// with equal values keep their own keys.
				Object[] keys = new Object[select.getOrderBy().size()];
				for (int i = 0; i < keys.length; i++)
					keys[i] = evaluator.evaluate(select.getOrderBy().get(i).getExpression(), source);
				sortKeys.put(out, keys);
			}
			result.add(out);
		}
		// List.sort is stable, so rows with equal keys keep group order.
		if (!sorted)
			sort(result, sortKeys);
		// Elasticsearch already applied LIMIT and OFFSET.
		if (limited)
			return result;
		// A negative offset counts as 0, and an offset past the end gives no rows; a limit of 0 or
		// less means no limit. E.g. offset 5 and limit 10 over 12 rows keep indexes 5 to 11.
		int from = Math.min(Math.max(select.getOffset(), 0), result.size());
		int to = select.getLimit() > 0 ? Math.min(from + select.getLimit(), result.size()) : result.size();
		// A copy, so the result does not hold a view of the full list.
		return new ArrayList<DataRow>(result.subList(from, to));
	}

	/** Whether the row meets every condition run here. */
	private boolean matches(DataRow row) throws ConnectorException {
		evaluator.setGroup(null);
		// Only TRUE keeps the row; FALSE and NULL both drop it.
		for (Expression filter : filters)
			if (!Boolean.TRUE.equals(evaluator.test(filter, row)))
				return false;
		return true;
	}

	private void sort(List<DataRow> rows, Map<DataRow, Object[]> keys) throws ConnectorException {
		try {
			rows.sort((a, b) -> {
				for (int i = 0; i < select.getOrderBy().size(); i++) {
					try {
						int c = ScalarEvaluator.compare(keys.get(a)[i], keys.get(b)[i]);
						// Desc flips only the sign, so the comparator stays at -1, 0 or 1.
						if (c != 0)
							return select.getOrderBy().get(i).getDirection() == SortDirection.Desc ? -Integer.signum(c) : Integer.signum(c);
					} catch (ConnectorException e) {
						// A comparator cannot throw a checked exception, so it is carried out in
						// an IllegalStateException and unwrapped below.
						throw new IllegalStateException(e);
					}
				}
				return 0;
			});
		} catch (IllegalStateException e) {
			throw (ConnectorException) e.getCause();
		}
	}

	/** The name a select item's value has in a result row, as DbCommand.getColumns reads it. */
	private String getName(ColumnExpression item) throws ConnectorException {
		IndexMetadata metadata = command.getMetadata();
		// A known column takes the index's spelling of its name; anything else takes its alias, or
		// its text when it has none.
		if (item instanceof ColumnIdentifier && metadata.hasColumn(item.getName()))
			return metadata.resolveName(item.getName());
		return StringUtils.defaultIfNull(item.getAlias(), item.getIdentifier());
	}

	/** Splits a condition into the AND-ed conditions sent to Elasticsearch (pushed) and those run here (filters). */
	private void split(Expression condition, List<Expression> pushed) {
		// Only AND is split. An OR or NOT stays whole and goes to one side, since its parts cannot
		// run apart.
		if (condition instanceof BinaryLogicalExpression && ((BinaryLogicalExpression) condition).getOperator() == LogicalOperator.And) {
			split(((BinaryLogicalExpression) condition).getLeft(), pushed);
			split(((BinaryLogicalExpression) condition).getRight(), pushed);
		} else if (condition != null) {
			(isServerCondition(condition) ? pushed : filters).add(condition);
		}
	}

	/** Whether Elasticsearch gives a select item: a column, or a function it runs on columns and values. */
	private boolean isServerItem(Expression item) {
		if (item instanceof ColumnIdentifier)
			return true;
		// The function and its references must be supported, and each argument must be a server
		// item or a literal.
		if (!(item instanceof FunctionCall) || !capability.isExpressionSupported((FunctionCall) item) || !capability.isReferenceSupported(item))
			return false;
		for (Expression argument : ((FunctionCall) item).getArguments())
			if (!isServerItem(argument) && !(argument instanceof LiteralValue))
				return false;
		return true;
	}

	/** Whether Elasticsearch runs a condition: each comparison in it compares a column, or a search predicate, with values. */
	private boolean isServerCondition(Expression condition) {
		if (!capability.isConditionSupported(condition))
			return false;
		if (condition instanceof NotExpression)
			return isServerCondition(((NotExpression) condition).getExpression());
		if (condition instanceof BinaryLogicalExpression) {
			BinaryLogicalExpression logical = (BinaryLogicalExpression) condition;
			// A null left side is allowed; the right side must pass.
			return (logical.getLeft() == null || isServerCondition(logical.getLeft())) && isServerCondition(logical.getRight());
		}
		// Past NOT and the logical forms, a condition that passes isConditionSupported is taken as
		// a comparison.
		ComparisonExpression comparison = (ComparisonExpression) condition;
		Expression left = comparison.getLeft();
		// For a list on the right (as IN has), each element must be a literal.
		List<Expression> values = comparison.getRight() instanceof ArrayExpression ? Arrays.asList(((ArrayExpression) comparison.getRight()).getElements())
				: Collections.singletonList(comparison.getRight());
		for (Expression value : values)
			if (!(value instanceof LiteralValue))
				return false;
		// The left side must be a column, or a function whose references Elasticsearch supports.
		return left instanceof ColumnIdentifier || (left instanceof FunctionCall && capability.isReferenceSupported(left));
	}

	private static WhereExpression and(List<Expression> conditions) {
		WhereExpression where = null;
		// Left-deep: a, b, c becomes (a AND b) AND c; an empty list gives null, which means no
		// WHERE.
		for (Expression condition : conditions)
			where = where == null ? (WhereExpression) condition : new BinaryLogicalExpression(where, LogicalOperator.And, condition);
		return where;
	}

	/** Adds the columns an expression reads to the select list sent to Elasticsearch, each once. */
	private static void addColumns(Expression e, ExpressionList<ColumnExpression> columns, Set<String> names) {
		if (e instanceof ColumnIdentifier) {
			// Lower-cased, so Name and name are sent once; the first spelling is kept.
			if (names.add(((ColumnIdentifier) e).getName().toLowerCase()))
				columns.add(e instanceof AsteriskColumn ? (AsteriskColumn) e : new ColumnIdentifier(((ColumnIdentifier) e).getName(), null));
		} else {
			for (Expression child : children(e))
				addColumns(child, columns, names);
		}
	}

	/** Whether an expression calls an aggregate. */
	private static boolean contains(List<? extends Expression> expressions) {
		// Looks inside arguments, operands and nested expressions, not just at the top level.
		for (Expression e : expressions)
			if (SelectQuery.isAggregate(e) || contains(children(e)))
				return true;
		return false;
	}

	private static List<Expression> children(Expression e) {
		List<Expression> children = new ArrayList<Expression>();
		if (e instanceof FunctionCall) {
			children.addAll(((FunctionCall) e).getArguments());
			// The first argument of a function that takes a date part names the part, not a
			// column.
			if (!children.isEmpty() && ScalarEvaluator.takesDatePart(((FunctionCall) e).getName()))
				children.remove(0);
		}
		else if (e instanceof ComputedColumn)
			children.add(((ComputedColumn) e).getExpression());
		else if (e instanceof ArithmeticExpression)
			children.addAll(Arrays.asList(((ArithmeticExpression) e).getLeft(), ((ArithmeticExpression) e).getRight()));
		else if (e instanceof ComparisonExpression)
			children.addAll(Arrays.asList(((ComparisonExpression) e).getLeft(), ((ComparisonExpression) e).getRight()));
		else if (e instanceof BinaryLogicalExpression)
			children.addAll(Arrays.asList(((BinaryLogicalExpression) e).getLeft(), ((BinaryLogicalExpression) e).getRight()));
		else if (e instanceof NotExpression)
			children.add(((NotExpression) e).getExpression());
		else if (e instanceof ArrayExpression)
			children.addAll(Arrays.asList(((ArrayExpression) e).getElements()));
		// Removes one null, such as a missing left operand.
		children.remove(null);
		return children;
	}
}
