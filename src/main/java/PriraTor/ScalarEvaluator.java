package PriraTor;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluates the expressions of a statement on a row: a column's text typed by its table's column, a
 * literal or ? value, + - * / %, a function that FormatterRegistry finds, and a condition. Values are
 * Java objects, null for SQL NULL; + and - and comparisons follow AbstractDataValue's rules across
 * types, and a condition with a NULL operand is unknown (null). Over the rows of a group (setGroup),
 * COUNT, SUM, AVG, MIN and MAX are computed.
 */
public class ScalarEvaluator {
	private static final String SOURCE = "ScalarEvaluator";
	/**
	 * Reads the output type from a descriptor, e.g. xs:type='int' yields "int".
	 */
	private static final Pattern RESULT_TYPE = Pattern.compile("xs:type='(\\w+)'");
	/**
	 * Five or more digits, optionally negative, read as epoch milliseconds: 86400000 is 1970-01-02
	 * 00:00 UTC; shorter runs go to DateTimeValue.parse.
	 */
	private static final Pattern EPOCH_MILLIS = Pattern.compile("-?\\d{5,}");
	/**
	 * At most 18 digits always fits a long (the maximum is about 9.2e18), so parseLong cannot
	 * overflow on a match.
	 */
	private static final Pattern WHOLE_NUMBER = Pattern.compile("[-+]?\\d{1,18}");

	private final IndexMetadata columns;
	/**
	 * One instance per function name, made on the first call and kept for this evaluator's life.
	 */
	private final Map<String, Function> functions = new HashMap<String, Function>();
	/**
	 * Compiled LIKE patterns keyed by the pattern text, so each pattern is compiled once.
	 */
	private final Map<String, Pattern> likes = new HashMap<String, Pattern>();
	private List<DataRow> group;

	/** An evaluator of rows of a table with these columns; without them every column's value is text. */
	public ScalarEvaluator(IndexMetadata columns) {
		this.columns = columns;
	}

	/** The rows that aggregates are computed over; null where aggregates cannot be used. */
	public void setGroup(List<DataRow> group) {
		this.group = group;
	}

	/** The value of the expression on the row (which may be null: then every column is NULL). */
	public Object evaluate(Expression e, DataRow row) throws ConnectorException {
		if (e instanceof LiteralValue)
			return literal(e.getValue());
		if (e instanceof ComputedColumn)
			return evaluate(((ComputedColumn) e).getExpression(), row);
		if (e instanceof FunctionCall)
			return call((FunctionCall) e, row);
		if (e instanceof ColumnIdentifier) {
			String name = ((ColumnIdentifier) e).getName();
			// A column missing from the metadata, or any column when there is none, is read as
			// VARCHAR, so its text is kept.
			return toValue(row == null ? null : row.getValue(name), columns != null && columns.hasColumn(name) ? columns.getTypeOfColumn(name) : Types.VARCHAR);
		}
		if (e instanceof ArithmeticExpression)
			return arithmetic((ArithmeticExpression) e, row);
		if (e instanceof WhereExpression)
			return test(e, row);
		throw new ConnectorException(SOURCE, "The expression " + e.getIdentifier() + " cannot be evaluated.");
	}

	/** Whether the row meets the condition: true, false, or null when it is unknown. */
	public Boolean test(Expression condition, DataRow row) throws ConnectorException {
		if (condition instanceof NotExpression) {
			Boolean b = test(((NotExpression) condition).getExpression(), row);
			return b == null ? null : !b;
		}
		if (condition instanceof BinaryLogicalExpression) {
			BinaryLogicalExpression logical = (BinaryLogicalExpression) condition;
			// A logical node with no left side stands for its right side alone.
			if (logical.getLeft() == null)
				return test(logical.getRight(), row);
			boolean and = logical.getOperator() == LogicalOperator.And;
			// Both sides are always evaluated, so an error in either is thrown even when the other
			// would decide.
			Boolean a = test(logical.getLeft(), row), b = test(logical.getRight(), row);
			// false decides an AND, true an OR; otherwise a NULL leaves it unknown
			if ((a != null && a != and) || (b != null && b != and))
				return !and;
			// Reached only when no operand decides; e.g. true AND NULL gives NULL, true AND true
			// gives true.
			return a == null || b == null ? null : and;
		}
		ComparisonExpression comparison = (ComparisonExpression) condition;
		ComparisonOperator operator = comparison.getOperator();
		Object left = evaluate(comparison.getLeft(), row);
		if (operator == ComparisonOperator.IS || operator == ComparisonOperator.IS_NOT)
			return (left == null) == (operator == ComparisonOperator.IS);
		// Every other comparison with a NULL left side is unknown.
		if (left == null)
			return null;
		if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
			boolean unknown = false;
			// The right side of IN must be an ArrayExpression; elements are evaluated in order and
			// the first match returns.
			for (Expression element : ((ArrayExpression) comparison.getRight()).getElements()) {
				Object value = evaluate(element, row);
				if (value == null)
					unknown = true;
				else if (compare(left, value) == 0)
					return operator == ComparisonOperator.IN;
			}
			// With no match, a NULL element makes the answer unknown: 1 NOT IN (2, NULL) is NULL.
			return unknown ? null : operator == ComparisonOperator.NOT_IN;
		}
		Object right = evaluate(comparison.getRight(), row);
		if (right == null)
			return null;
		switch (operator) {
		case LIKE:
			// LIKE works on the text forms and must match the whole text; each distinct pattern is
			// compiled once.
			return likes.computeIfAbsent(text(right), ScalarEvaluator::like).matcher(text(left)).matches();
		case CONTAINS:
			// CONTAINS is a case-sensitive substring test on the text forms.
			return text(left).contains(text(right));
		case EQUAL:
			return compare(left, right) == 0;
		case NOT_EQUAL:
			return compare(left, right) != 0;
		case BIGGER:
			return compare(left, right) > 0;
		case BIGGER_EQUAL:
			return compare(left, right) >= 0;
		case SMALLER:
			return compare(left, right) < 0;
		default:
			// Any operator not listed above, SMALLER_EQUAL included, is handled as <=.
			return compare(left, right) <= 0;
		}
	}

	/** Orders two values by AbstractDataValue's rules; NULL comes first. */
	public static int compare(Object a, Object b) throws ConnectorException {
		try {
			// A RuntimeException from the comparison is rethrown as a ConnectorException carrying
			// its description.
			return new SimpleDataValue(a).compareValues(new SimpleDataValue(b));
		} catch (RuntimeException e) {
			throw new ConnectorException(SOURCE, ProviderException.describe(e));
		}
	}

	/**
	 * The value of a column's text as its java.sql.Types type reads it: Long, Integer, Double, Float,
	 * BigDecimal, Boolean, or a Date from formatted text or epoch milliseconds. Other types, and text
	 * that does not read as the type, stay text.
	 */
	public static Object toValue(String text, int sqlType) {
		try {
			// Null text maps to Types.NULL, which falls to default and returns null.
			switch (text == null ? Types.NULL : sqlType) {
			case Types.BIGINT:
				return Long.valueOf(text);
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				// Out-of-range text throws NumberFormatException and stays text: "3000000000" as
				// INTEGER remains a String.
				return Integer.valueOf(text);
			case Types.DOUBLE:
				return Double.valueOf(text);
			case Types.REAL:
			case Types.FLOAT:
				return Float.valueOf(text);
			case Types.DECIMAL:
				return new BigDecimal(text);
			case Types.BOOLEAN:
				// Boolean.valueOf never fails: any text other than "true", in any case, reads as
				// false.
				return Boolean.valueOf(text);
			case Types.TIMESTAMP:
				// Digit runs of five or more are epoch milliseconds; anything else goes to
				// DateTimeValue, and a failure there keeps the text.
				return EPOCH_MILLIS.matcher(text).matches() ? new Date(Long.parseLong(text)) : DateTimeValue.parse(text).getDate();
			default:
				return text;
			}
		} catch (NumberFormatException | ConnectorException e) {
			// Unreadable text is returned unchanged, so the type of the result depends on the
			// content as well as sqlType.
			return text;
		}
	}

	/** The text of a value: a date as yyyy-MM-dd HH:mm:ss[.SSS] in local time, a floating-point number without a trailing .0. */
	public static String text(Object value) {
		if (value instanceof Date) {
			Date date = (Date) value;
			// Milliseconds are printed only when non-zero: 1500 ms since the epoch shows .500,
			// 2000 shows none.
			return new DateTimeValue(date).format(date.getTime() % 1000 == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS");
		}
		if (value instanceof Double || value instanceof Float)
			return StringUtils.formatNumber(Double.parseDouble(value.toString()));
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).toPlainString();
		return value == null ? null : value.toString();
	}

	/** The java.sql.Types type of the result of the function of that name: the xs:type of its descriptor; VARCHAR when it has none or is unknown. */
	public static int getResultType(String name) {
		try {
			// A throwaway instance is made to read its descriptor; any failure, a null class from
			// find included, gives VARCHAR.
			return resultType(FormatterRegistry.find(name).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | RuntimeException e) {
			return Types.VARCHAR;
		}
	}

	/** Whether the function of that name takes a datepart first, which SQL writes as a bare name: DATEADD(day, 1, d). */
	static boolean takesDatePart(String name) {
		try {
			return takesDatePart(FormatterRegistry.find(name).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	private static boolean takesDatePart(Object function) {
		// Only a ScalarFunction whose descriptor contains "(datepart," qualifies; a
		// FunctionDefinition never does.
		return function instanceof ScalarFunction && ((ScalarFunction) function).getInfo().contains("(datepart,");
	}

	private static int resultType(Object function) {
		// A FunctionDefinition declares its type directly; anything else is read as a
		// ScalarFunction descriptor.
		if (function instanceof FunctionDefinition)
			return ((FunctionDefinition) function).getReturnType();
		Matcher m = RESULT_TYPE.matcher(((ScalarFunction) function).getInfo());
		switch (m.find() ? m.group(1) : "string") {
		case "int":
			// "int" maps to BIGINT, so results wider than 32 bits are read as Long.
			return Types.BIGINT;
		case "double":
			return Types.DOUBLE;
		case "decimal":
			return Types.DECIMAL;
		case "boolean":
			return Types.BOOLEAN;
		case "date":
		case "datetime":
			return Types.TIMESTAMP;
		default:
			return Types.VARCHAR;
		}
	}

	private static Object literal(ColumnValue value) {
		Object v = value.getValue();
		if (v == null || value.getValueType() == LiteralType.NULL)
			return null;
		// A Date is copied, so changing the returned value leaves the literal in the statement as
		// it is.
		if (v instanceof Date)
			return new Date(((Date) v).getTime());
		if (!(v instanceof String))
			return v;
		if (value.getValueType() == LiteralType.BOOLEAN)
			return Boolean.valueOf((String) v);
		return value.getValueType() == LiteralType.NUMBER ? number(v) : v;
	}

	private Object call(FunctionCall call, DataRow row) throws ConnectorException {
		// Aggregates are computed over the group set by setGroup, not over this row.
		if (SelectQuery.isAggregate(call))
			return aggregate(call);
		Function function = functions.get(call.getName());
		if (function == null) {
			Class type = FormatterRegistry.find(call.getName());
			if (type == null)
				throw new ConnectorException(SOURCE, new FunctionRegistry().isSupported(null, call.getName())
						? "The " + call.getName() + " function is only run by Elasticsearch, alone or AND-ed with other conditions."
						: "'" + call.getName() + "' is not a recognized function.");
			try {
				function = new Function(type.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new ConnectorException(SOURCE, ProviderException.describe(e));
			}
			// Cached only after a successful instantiation, so a failing name is looked up again
			// on the next call.
			functions.put(call.getName(), function);
		}
		Object[] args = new Object[call.getArguments().size()];
		// For a datepart function a bare name in first place is passed as text, e.g. day in
		// DATEADD(day, 1, d), not read as a column.
		for (int i = 0; i < args.length; i++)
			args[i] = i == 0 && function.datePart && call.getArguments().get(0) instanceof ColumnIdentifier
					? ((ColumnIdentifier) call.getArguments().get(0)).getName() : evaluate(call.getArguments().get(i), row);
		try {
			// A FunctionDefinition gets typed values; a ScalarFunction gets text, and its result
			// is read back as its declared type.
			if (function.impl instanceof FunctionDefinition)
				return ((FunctionDefinition) function.impl).evaluate(args);
			String[] texts = new String[args.length];
			for (int i = 0; i < args.length; i++)
				texts[i] = text(args[i]);
			return toValue(((ScalarFunction) function.impl).evaluate(texts), function.resultType);
		} catch (ConnectorException e) {
			// ConnectorExceptions pass through unchanged; any other exception is wrapped with the
			// function's name as its source.
			throw e;
		} catch (Exception e) {
			throw new ConnectorException(call.getName(), ProviderException.describe(e));
		}
	}

	/** COUNT, SUM, AVG, MIN or MAX over the group's values of the argument, NULLs left out; COUNT(DISTINCT x) and COUNT_DISTINCT count each value once. */
	private Object aggregate(FunctionCall call) throws ConnectorException {
		// An aggregate needs a group and exactly one argument, so COUNT(a, b) is refused.
		if (group == null || call.getArguments().size() != 1)
			throw new ConnectorException(SOURCE, "The " + call.getName() + " function is not applicable here.");
		Expression argument = call.getArguments().get(0);
		boolean distinct = call.getName().equals("COUNT_DISTINCT");
		// DISTINCT(x) as the argument is how COUNT(DISTINCT x) arrives; it makes SUM, AVG, MIN and
		// MAX distinct too.
		if (argument instanceof FunctionCall && ((FunctionCall) argument).getName().equals("DISTINCT")) {
			distinct = true;
			argument = ((FunctionCall) argument).getArguments().get(0);
		}
		List<DataRow> rows = group;
		Set<Object> seen = new LinkedHashSet<Object>();
		List<Object> values = new ArrayList<Object>();
		// The group is cleared while the argument is evaluated, so a nested aggregate fails as not
		// applicable; finally restores it even on error.
		group = null;
		try {
			for (DataRow row : rows) {
				// For * the row itself is the value, so COUNT(*) counts rows, including rows whose
				// columns are NULL.
				Object value = argument instanceof AsteriskColumn ? row : evaluate(argument, row);
				// NULLs are skipped; with distinct, equal values count once by equals(), so
				// Integer 1 and Long 1 are both kept.
				if (value != null && (!distinct || seen.add(value)))
					values.add(value);
			}
		} finally {
			group = rows;
		}
		// COUNT and COUNT_DISTINCT return a Long, 0 for an empty group.
		if (call.getName().startsWith("COUNT"))
			return (long) values.size();
		// SUM, AVG, MIN and MAX over no values are NULL.
		if (values.isEmpty())
			return null;
		DataValue result = new SimpleDataValue(values.get(0));
		try {
			for (Object value : values.subList(1, values.size())) {
				// SUM and AVG add in list order; MIN and MAX replace the result only on a strictly
				// lower or higher value, so ties keep the first.
				if (call.getName().equals("SUM") || call.getName().equals("AVG"))
					result = AbstractDataValue.add(result, new SimpleDataValue(value));
				else if (Integer.signum(compare(value, result.getValue())) == (call.getName().equals("MIN") ? -1 : 1))
					result = new SimpleDataValue(value);
			}
		} catch (ConnectorException e) {
			throw e;
		} catch (Exception e) {
			throw new ConnectorException(SOURCE, ProviderException.describe(e));
		}
		// AVG divides the sum by the count of non-NULL values: 1, 2 and 4 give 7 divided by 3.
		return call.getName().equals("AVG") ? AbstractDataValue.divide(result, values.size()).getValue() : result.getValue();
	}

	private Object arithmetic(ArithmeticExpression arithmetic, DataRow row) throws ConnectorException {
		Object left = evaluate(arithmetic.getLeft(), row);
		Object right = evaluate(arithmetic.getRight(), row);
		String operator = arithmetic.getOperator();
		// NULL on either side gives NULL, but only after both sides have been evaluated.
		if (left == null || right == null)
			return null;
		try {
			// + and - follow AbstractDataValue's rules, so dates and text can take part; *, / and
			// % need numbers.
			if (operator.equals("+"))
				return AbstractDataValue.add(new SimpleDataValue(left), new SimpleDataValue(right)).getValue();
			if (operator.equals("-"))
				return AbstractDataValue.subtract(new SimpleDataValue(left), new SimpleDataValue(right)).getValue();
		} catch (Exception e) {
			throw new ConnectorException(SOURCE, ProviderException.describe(e));
		}
		Number a = number(left), b = number(right);
		if (a == null || b == null)
			throw new ConnectorException(SOURCE, "The value '" + text(a == null ? left : right) + "' is not a number.");
		boolean multiply = operator.equals("*");
		// BigDecimal wins over floating point, which wins over whole numbers: 1.5 * 2 gives the
		// BigDecimal 3.0.
		if (a instanceof BigDecimal || b instanceof BigDecimal) {
			BigDecimal x = new BigDecimal(a.toString()), y = new BigDecimal(b.toString());
			if (!multiply && y.signum() == 0)
				throw divideByZero();
			// Division is rounded to 16 significant digits (DECIMAL64): 1.0 / 3 gives
			// 0.3333333333333333.
			return multiply ? x.multiply(y) : operator.equals("/") ? x.divide(y, MathContext.DECIMAL64) : x.remainder(y);
		}
		if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
			double x = a.doubleValue(), y = b.doubleValue();
			// A zero divisor is refused for / and % before the double operation would give
			// Infinity or NaN.
			if (!multiply && y == 0)
				throw divideByZero();
			return multiply ? x * y : operator.equals("/") ? x / y : x % y;
		}
		long x = a.longValue(), y = b.longValue();
		if (!multiply && y == 0)
			throw divideByZero();
		// Computed in long, then narrowed to int when neither operand is a Long; / truncates
		// toward zero: 7 / 2 is 3, -7 % 2 is -1.
		long result = multiply ? x * y : operator.equals("/") ? x / y : x % y;
		return a instanceof Long || b instanceof Long ? (Object) result : (Object) (int) result;
	}

	/** A number, or text that reads as one (whole numbers as Integer or Long, others as BigDecimal); null for other values. */
	private static Number number(Object value) {
		if (value instanceof Number)
			return (Number) value;
		if (!(value instanceof String))
			return null;
		// Surrounding whitespace is ignored, so " 42 " reads as 42.
		String s = ((String) value).trim();
		try {
			if (WHOLE_NUMBER.matcher(s).matches()) {
				long l = Long.parseLong(s);
				// A value that fits an int becomes Integer, otherwise Long: 3000000000 becomes a
				// Long.
				return l == (int) l ? (Number) (int) l : (Number) l;
			}
			// Decimals, exponents and runs of more than 18 digits become BigDecimal; unreadable
			// text gives null.
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static ConnectorException divideByZero() {
		return new ConnectorException(SOURCE, "Divide by zero error encountered.");
	}

	/** A LIKE pattern as a regular expression: % is any text, _ any one character. */
	private static Pattern like(String pattern) {
		StringBuilder regex = new StringBuilder();
		// Every other character is quoted, so . or * in the pattern match themselves.
		for (char c : pattern.toCharArray())
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		// DOTALL lets % and _ match line breaks too; matching stays case-sensitive.
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	/** A function of the registry with what its descriptor says of it, read once. */
	private static final class Function {
		final Object impl;
		final boolean datePart;
		final int resultType;

		/**
		 * The descriptor is read once here instead of on every call.
		 */
		Function(Object impl) {
			this.impl = impl;
			this.datePart = takesDatePart(impl);
			this.resultType = resultType(impl);
		}
	}
}
