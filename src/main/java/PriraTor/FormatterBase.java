package PriraTor;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;
import java.util.function.UnaryOperator;

/**
 * Base of the functions and formatters. The SQL call NAME(value, params...) is the formatter call
 * [value | name(params...)]: a function overrides evaluate, a formatter one of the two format methods.
 * Dates are written yyyy-MM-dd, date-times yyyy-MM-dd HH:mm:ss[.fffffffff], times HH:mm:ss[.fffffffff].
 */
public abstract class FormatterBase implements ScalarFunction {
	/**
	 * The first name in each row is the full datepart that datePart returns and that unit switches
	 * on.
	 */
	private static final String[][] DATE_PARTS = { { "year", "yy", "yyyy" }, { "quarter", "qq", "q" }, { "month", "mm", "m" },
			{ "dayofyear", "dy", "y" }, { "day", "dd", "d" }, { "week", "wk", "ww" }, { "weekday", "dw", "w" }, { "hour", "hh" },
			{ "minute", "mi", "n" }, { "second", "ss", "s" }, { "millisecond", "ms" }, { "microsecond", "mcs" },
			{ "nanosecond", "ns" }, { "iso_week", "isowk", "isoww" } };
	/**
	 * The fraction prints only the digits it needs, with its point: 12:00:00 stays as is, and half
	 * a second gives 12:00:00.5.
	 */
	private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder().appendPattern("HH:mm:ss")
			.appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).toFormatter();
	private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder().appendPattern("yyyy-MM-dd ")
			.append(TIME).toFormatter();

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		// A NULL first value makes the result NULL without calling format.
		if (args.length > 0 && args[0] == null)
			return null;
		// The first argument is the value and the rest are the params. No arguments give a null
		// value and no params.
		return format(args.length > 0 ? args[0] : null, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
	}

	/** The formatter applied to one value, or to none. */
	public String format(String value, String[] params) throws ConnectorException {
		return format(value == null ? new String[0] : new String[] { value }, params);
	}

	/** The formatter applied to the values of a multi-valued attribute. */
	public String format(String[] values, String[] params) throws ConnectorException {
		throw new FunctionException(StringUtils.nameOf(this), "The function cannot be applied to a value.");
	}

	protected String info(String title, String desc, String type) {
		return "<rsb:info title='" + title + "' desc='" + desc + "'><output xs:type='" + type + "'/></rsb:info>";
	}

	/** Checks the argument count; false when an argument is NULL, which makes most results NULL. */
	protected boolean checkArgs(String[] args, int min, int max) throws ConnectorException {
		if (args.length < min)
			throw FunctionException.create(StringUtils.nameOf(this), "You must set at least {0} parameter(s).", new Object[] { min });
		if (args.length > max)
			throw FunctionException.create(StringUtils.nameOf(this), "You can set at most {0} parameter(s).", new Object[] { max });
		// Counts are checked before NULLs, so a wrong count throws even when an argument is NULL.
		return !Arrays.asList(args).contains(null);
	}

	protected double toDouble(String arg) throws ConnectorException {
		double[] out = new double[1];
		if (!FunctionArgs.parseDouble(arg, out))
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), arg);
		return out[0];
	}

	/** The number without its fraction, as SQL converts a number to an integer. */
	protected int toInt(String arg) throws ConnectorException {
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2. Values beyond int range
		// clamp to its limits.
		return (int) toDouble(arg);
	}

	/** A length: an integer that is not negative. */
	protected int toLength(String arg) throws ConnectorException {
		int n = toInt(arg);
		if (n < 0)
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), arg);
		return n;
	}

	protected BigDecimal toDecimal(String arg) throws ConnectorException {
		// valueOf uses the double's shortest text, so 0.1 gives 0.1, not its binary expansion.
		return BigDecimal.valueOf(toDouble(arg));
	}

	/** A floating-point result; NaN and infinities are an invalid operation. */
	protected String result(double d) throws ConnectorException {
		// Any math function whose result is an infinity or NaN, such as a division by zero or an
		// overflow, fails here instead of printing it.
		if (Double.isNaN(d) || Double.isInfinite(d))
			throw new FunctionException(StringUtils.nameOf(this), "An invalid floating point operation occurred.");
		return StringUtils.formatNumber(d);
	}

	/** NAME(float_expression) computed by f. */
	protected String math(String[] args, DoubleUnaryOperator f) throws ConnectorException {
		return checkArgs(args, 1, 1) ? result(f.applyAsDouble(toDouble(args[0]))) : null;
	}

	/** NAME(string) computed by f. */
	protected String text(String[] args, UnaryOperator<String> f) throws ConnectorException {
		return checkArgs(args, 1, 1) ? f.apply(args[0]) : null;
	}

	/** A date (yyyy-MM-dd) or date-time (yyyy-MM-dd[ T]HH:mm[:ss[.f]], an offset is ignored). */
	protected LocalDateTime toDateTime(String arg) throws ConnectorException {
		// A space and a T both separate the date from the time. Text of ten characters or fewer is
		// read as a date alone.
		String s = arg.trim().replace(' ', 'T');
		try {
			if (s.length() <= 10)
				return LocalDate.parse(s).atStartOfDay();
			// An offset or zone is parsed and then dropped: 03:04 with +05:00 gives 03:04.
			return LocalDateTime.from(DateTimeFormatter.ISO_DATE_TIME.parse(s));
		} catch (DateTimeException e) {
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), arg);
			// rejectArgument always throws, so this return is never reached.
			return null;
		}
	}

	protected static String dateTimeText(LocalDateTime d) {
		return DATE_TIME.format(d);
	}

	protected static String timeText(LocalTime t) {
		return TIME.format(t);
	}

	/** The full name of a datepart or of its abbreviation: yy gives year. */
	protected String datePart(String arg) throws ConnectorException {
		for (String[] names : DATE_PARTS)
			if (Arrays.asList(names).contains(arg.trim().toLowerCase()))
				return names[0];
		FunctionArgs.rejectArgument(StringUtils.nameOf(this), arg);
		return null;
	}

	/** The unit that a datepart is added or counted in; a quarter is in months. */
	protected ChronoUnit unit(String part) throws ConnectorException {
		switch (part) {
		case "year": return ChronoUnit.YEARS;
		case "quarter": case "month": return ChronoUnit.MONTHS;
		case "week": return ChronoUnit.WEEKS;
		case "dayofyear": case "day": case "weekday": return ChronoUnit.DAYS;
		case "hour": return ChronoUnit.HOURS;
		case "minute": return ChronoUnit.MINUTES;
		case "second": return ChronoUnit.SECONDS;
		case "millisecond": return ChronoUnit.MILLIS;
		case "microsecond": return ChronoUnit.MICROS;
		case "nanosecond": return ChronoUnit.NANOS;
		// iso_week, like any other name not listed, is rejected here.
		default:
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), part);
			return null;
		}
	}

	/** The date-time of the first count arguments (year, month, day, hour, minute, second) and the nanoseconds. */
	protected LocalDateTime fromParts(String[] args, int count, int nanos) throws ConnectorException {
		// Parts past count stay 0, so with count 3 the time is midnight.
		int[] p = new int[6];
		for (int i = 0; i < count; i++)
			p[i] = toInt(args[i]);
		try {
			// Out-of-range parts, such as month 13, are reported as a function error.
			return LocalDateTime.of(p[0], p[1], p[2], p[3], p[4], p[5], nanos);
		} catch (DateTimeException e) {
			throw new FunctionException(StringUtils.nameOf(this), "Cannot construct the value: " + e.getMessage());
		}
	}

	/** The nanoseconds of fractions of a second given with precision digits: 5 with precision 1 is half a second. */
	protected int fraction(String fractions, String precision) throws ConnectorException {
		int f = toInt(fractions), p = toInt(precision);
		// precision goes up to 7, and fractions must fit within its digits, so 10 with precision 1
		// is rejected.
		if (p < 0 || p > 7 || f < 0 || f >= Math.pow(10, p))
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), fractions + ", " + precision);
		// 5 with precision 1 is 5 * 10^8 ns; 123 with precision 3 is 123000000 ns.
		return f * (int) Math.pow(10, 9 - p);
	}
}
