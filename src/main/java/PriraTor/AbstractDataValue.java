/*
 * Wraps one Java value together with a DataType tag and performs mixed-type comparison, addition,
 * subtraction and conversion on such values. The constructor and setValue classify the value with
 * typeOf. The tag's ordinal selects a row (left operand or source type) and a column (right
 * operand or target type) of the OPERATIONS table, and compareValues, add, subtract and convertTo
 * call the Operations singleton found in that cell. Null values are settled before the table is
 * consulted. Many cells reuse a handler written for the reverse pair by swapping the operands and
 * negating the difference or comparison. Static helpers also divide a numeric value by a count and
 * give a default value for a JDBC type code.
 */
package PriraTor;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * compareValues is the instance entry point into the table. add, subtract, divide and convertTo
 * are static and return either a new holder or, in some cases, an existing one: the argument
 * itself or a shared EmptyValues constant.
 */
public abstract class AbstractDataValue implements DataValue {
	/**
	 * Holds a value of any class. Its tag is NULL both for a null value and for a class that
	 * typeOf does not recognise.
	 */
	private Object value = null;
	private DataType type;
	
	/**
	 * A DateTimeValue is unwrapped to its Date before typing, so it is stored and tagged as DATE
	 * and reaches the date handlers. Any other object is kept as given.
	 */
	protected AbstractDataValue(Object value) {
		if(value != null && value instanceof DateTimeValue)
			value = ((DateTimeValue)value).getDate();
		assignValue(value);
	}

	/**
	 * Computes the tag from the new value and stores both fields together, so the tag always
	 * describes the current value. The constructor and setValue both come through here.
	 */
	private void assignValue(Object value) {
		this.type = typeOf(value);
		this.value = value;
	}

	/**
	 * The ordinal is in 0..10 and is used directly as a row or column index into OPERATIONS.
	 */
	@Override
	public int typeOrdinal() {
		return type.getOrdinal();
	}

	/**
	 * Returns the same number as typeOrdinal.
	 */
	public int getTypeIndex() {
		return type.getOrdinal();
	}

	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Re-tags the holder as well. For example, replacing an Integer with a String moves it from
	 * row 2 to row 6 of OPERATIONS for later comparisons.
	 */
	@Override
	public void setValue(Object object) {
		assignValue(object);
	}

	/**
	 * Does nothing in this class. The parsing handlers pass their parsed results here, for example
	 * a String operand parsed as a Long or a Date, so with this implementation the text is parsed
	 * again on every comparison.
	 */
	@Override
	public void cacheValue(Object object) {
	}
	
	/**
	 * Null holders all hash to -1. Otherwise the wrapped object's own hash is used.
	 */
	@Override
	public int hashCode() {
		return isNull() ? -1 : value.hashCode();
	}
	
	/**
	 * True when compareValues gives 0, so values of different classes can be equal: Integer 3
	 * against Long 3 goes through IntegerLongOps, and Long.compare(3, 3) is 0. Two null holders
	 * are equal. A pair whose handler fails makes compareValues throw a RuntimeException instead
	 * of returning false.
	 */
	public boolean equalsValue(DataValue obj) throws Exception {
		return compareValues(obj) == 0;
	}
	
	/**
	 * Tests the value, not the tag. A value of an unrecognised class is tagged NULL but is still
	 * not null here.
	 */
	@Override
	public boolean isNull() {
		return value == null;
	}

	/**
	 * Nulls are ordered before any value without consulting the table. Both null gives 0, only the
	 * argument null gives Integer.MAX_VALUE, and only this value null gives Integer.MIN_VALUE + 1.
	 * The +1 keeps the sign right when a handler or caller negates the result, because -(MIN_VALUE
	 * + 1) is MAX_VALUE while -MIN_VALUE overflows back to MIN_VALUE. Otherwise this value's tag
	 * picks the row and the argument's tag picks the column.
	 */
	@Override
	public int compareValues(DataValue obj) {
		try {
			return obj == null || obj.isNull() ? 
					isNull() ? 0 : Integer.MAX_VALUE :
						isNull() ? Integer.MIN_VALUE + 1 :
							OPERATIONS[typeOrdinal()][obj.typeOrdinal()].compareOperands(this, obj);
		}
		catch(Exception e) {
			// Any handler failure lands here, such as a ClassCastException, a parse error or a
			// type mismatch, and it is rethrown unchecked. Both values are non-null at this point.
			// The message names the argument's class before this value's class.
			throw new RuntimeException("Cannot compare data type of "+obj.getValue().getClass().toString()+" to "+getValue().getClass().toString()+" ["+e.getMessage()+"]", e);
		}
	}
	
	/**
	 * Checks the classes in a fixed order with isAssignableFrom, so subclasses count too: a
	 * java.sql.Timestamp is a Date and maps to DATE. Any class not listed, such as Character or
	 * BigInteger, maps to NULL even though the value is not null. Such a value is dispatched
	 * through the last row or column of OPERATIONS, which holds ObjectOps.
	 */
	private static DataType typeOf(Object object) {
		return object == null ? DataType.NULL :
		Long.class.isAssignableFrom(object.getClass()) ? DataType.LONG :
		Integer.class.isAssignableFrom(object.getClass()) ? DataType.INTEGER :
		Double.class.isAssignableFrom(object.getClass()) ? DataType.DOUBLE :
		Float.class.isAssignableFrom(object.getClass()) ? DataType.FLOAT :
		Boolean.class.isAssignableFrom(object.getClass()) ? DataType.BOOLEAN :
		String.class.isAssignableFrom(object.getClass()) ? DataType.STRING :
		Date.class.isAssignableFrom(object.getClass()) ? DataType.DATE :
		Short.class.isAssignableFrom(object.getClass()) ? DataType.SHORT : 
		Byte.class.isAssignableFrom(object.getClass()) ? DataType.BYTE : 
		BigDecimal.class.isAssignableFrom(object.getClass()) ? DataType.DECIMAL : DataType.NULL;
	}

	/**
	 * A null on either side gives a fresh null holder without reaching the table. Otherwise the
	 * handler's result decides the new holder's type: Integer 2 plus Long 5 goes through
	 * IntegerLongOps and gives Long 7, and two Strings concatenate. Cells holding ObjectOps, such
	 * as Date plus Date, produce a null result, so the sum is a null holder. Type mismatches
	 * propagate as checked exceptions.
	 */
	public static DataValue add(DataValue leftOperand, DataValue rightOperand) throws Exception {
		return leftOperand.isNull() || rightOperand.isNull() ?
			new SimpleDataValue(null) : new SimpleDataValue(OPERATIONS[leftOperand.typeOrdinal()][rightOperand.typeOrdinal()].add(leftOperand, rightOperand));
	}

	/**
	 * Uses the same null rule and dispatch as add, with the left operand choosing the row. Byte 3
	 * minus Integer 10 goes through ByteIntegerOps and gives Integer -7. A pair such as Integer
	 * with Boolean reaches a TypeMismatchOps subclass and throws.
	 */
	public static DataValue subtract(DataValue left, DataValue right) throws Exception {
		return left.isNull() || right.isNull() ?
			new SimpleDataValue(null) : new SimpleDataValue(OPERATIONS[left.typeOrdinal()][right.typeOrdinal()].subtract(left, right));
	}

	/**
	 * Every numeric wrapper is widened to double, so Integer 7 divided by 2 gives Double 3.5, not
	 * 3. BigDecimal stays BigDecimal. A null argument, a null value, a zero count, or a String,
	 * Boolean or Date value all return the shared NULL_VALUE rather than throwing.
	 */
	public static DataValue divide(DataValue operand, int count) {
		if(operand == null || operand.isNull() || count == 0)
			return EmptyValues.NULL_VALUE;
		
		Object ret = operand.getValue();
		// Float is widened before dividing, so like the other wrapper branches this returns a
		// Double: 7.5F divided by 3 gives 2.5.
		if(Float.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((double)(Float)ret / count);
		else if(Double.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((Double)ret / count);
		else if(Short.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((double)(Short)ret / count);
		else if(Integer.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((double)(Integer)ret / count);
		else if(Long.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((double)(Long)ret / count);
		else if(Byte.class.isAssignableFrom(ret.getClass()))
			return new SimpleDataValue((double)(Byte)ret / count);
		else if(BigDecimal.class.isAssignableFrom(ret.getClass())) {
			// Divided to 16 significant digits (DECIMAL64), so 7 / 2 = 3.5 and 1 / 3 = 0.3333333333333333.
			BigDecimal dec = ((BigDecimal)ret).divide(new BigDecimal(count), MathContext.DECIMAL64);
			return new SimpleDataValue(dec);
		}
		else
			return EmptyValues.NULL_VALUE;
	}
	
	/**
	 * Maps a java.sql.Types code to a zero-like value of the matching Java class. TINYINT gives
	 * Byte 0, BIGINT gives Long 0, NUMERIC and DECIMAL give BigDecimal 0, VARCHAR gives the empty
	 * string and BOOLEAN gives true. Codes not listed, such as CHAR or BIT, give NULL_VALUE. The
	 * same instance is returned on every call with a given code.
	 */
	public static DataValue fromSqlType(int type) {
		switch(type){
		case Types.TINYINT:
			return EmptyValues.ZERO_BYTE;
		case Types.BIGINT:
			return EmptyValues.ZERO_LONG;
		case Types.SMALLINT: 
			return EmptyValues.ZERO_SHORT;
		case Types.INTEGER: 
			return EmptyValues.ZERO_INTEGER;
		case Types.FLOAT: 
			return EmptyValues.ZERO_FLOAT;
		case Types.DOUBLE: 
			return EmptyValues.ZERO_DOUBLE;
		case Types.NUMERIC: 
			return EmptyValues.ZERO_DECIMAL;
		case Types.DECIMAL: 
			return EmptyValues.ZERO_DECIMAL;
		// All three temporal codes return NOW. NOW holds the time at which EmptyValues was first
		// initialised, not the time of this call.
		case Types.TIMESTAMP:
			return EmptyValues.NOW;
		case Types.TIME:
			return EmptyValues.NOW;
		case Types.DATE:
			return EmptyValues.NOW;
		case Types.VARCHAR: 
			return EmptyValues.EMPTY_STRING;
		case Types.BOOLEAN: 
			return EmptyValues.TRUE_VALUE;
		default:
			return EmptyValues.NULL_VALUE;
		}
	}

	/**
	 * The type argument is a DataType ordinal, not a java.sql.Types code. The value's tag picks
	 * the row, type picks the column, and that cell's convert does the work. Integer 3 converted
	 * to DataType.LONG goes through IntegerLongOps and gives Long 3. Byte 5 converted to BOOLEAN
	 * goes through ByteBooleanOps and gives true. A null argument or a null value is returned as
	 * it came in.
	 */
	public static DataValue convertTo(DataValue val, int type) {
		try {
			return val == null || val.isNull() ? val : 
				OPERATIONS[val.typeOrdinal()][type].convert(val);
		}
		catch(Exception e) {
			// An ordinal outside 0..10 causes an ArrayIndexOutOfBoundsException, which is caught
			// here along with parse failures and rethrown unchecked. val and its value are
			// non-null at this point.
			throw new RuntimeException("Cannot convert value of type "+val.getValue().getClass().toString()+" ["+e.getMessage()+"]", e);
		}
	}
	
	/**
	 * Each constant takes the next ordinal as it is created, so in declaration order BYTE is 0 and
	 * NULL is 10. These ordinals index OPERATIONS directly. Adding or moving a constant therefore
	 * needs the matching row and column change in every line of the table.
	 */
	public static class DataType implements Comparable<DataType> {
		/**
		 * Shared counter that advances as each constant is constructed. Once all eleven exist, it
		 * holds 11.
		 */
		private static int nextOrdinal = 0;
		private int ordinal = 0;
		
		public static final DataType BYTE = new DataType();
		public static final DataType SHORT = new DataType();
		public static final DataType INTEGER = new DataType();
		public static final DataType LONG = new DataType();
		public static final DataType FLOAT   = new DataType();
		public static final DataType DOUBLE   = new DataType();
		public static final DataType STRING  = new DataType();
		public static final DataType BOOLEAN = new DataType();
		public static final DataType DATE    = new DataType();
		public static final DataType DECIMAL = new DataType();
		public static final DataType NULL = new DataType();
		
		/**
		 * The constructor is private, so the eleven constants are the only instances and ordinals
		 * stay within 0..10.
		 */
		private DataType() {
			ordinal = nextOrdinal++;
		}
		
		public int getOrdinal() {
			return ordinal;
		}
		
		/**
		 * Orders constants by declaration. Ordinals lie in 0..10, so the difference cannot
		 * overflow.
		 */
		@Override
		public int compareTo(DataType type) {
			return ordinal - type.ordinal;
		}
	}
	
	/**
	 * One handler per OPERATIONS cell. add and subtract return the raw result, which the static
	 * add and subtract wrap in a new holder. compareOperands returns a negative, zero or positive
	 * int. convertTo calls convert with a value of the cell's row type, using the column as the
	 * target. None of the shown subclasses has instance fields, so each INSTANCE is shared by
	 * every caller.
	 */
	private static abstract class Operations {
		public Operations() {
		}
		public abstract Object add(DataValue obj, DataValue obj2) throws Exception;
		public abstract Object subtract(DataValue d1, DataValue d2) throws Exception;
		public abstract int compareOperands(DataValue obj, DataValue obj2) throws Exception;
		public abstract DataValue convert(DataValue d) throws Exception;
	}
	
	/**
	 * Handles a Boolean left operand against a Byte. Comparison swaps the pair into ByteBooleanOps
	 * and negates the result, so true against Byte 0 gives -(0 - 1) = 1. convert returns the
	 * Boolean unchanged. add and subtract still throw from TypeMismatchOps.
	 */
	private static class NegatedByteBooleanOps extends ByteBooleanOps {
		public static NegatedByteBooleanOps INSTANCE = new NegatedByteBooleanOps();
		private NegatedByteBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Byte left operand against a Boolean, with the Boolean counted as 1 or 0. The
	 * comparison is the raw difference, so Byte 5 against true gives 4: any positive number, not
	 * only 1, means greater. convert maps every non-zero Byte to true.
	 */
	private static class ByteBooleanOps extends TypeMismatchOps {
		public static ByteBooleanOps INSTANCE = new ByteBooleanOps();
		
		private ByteBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Byte d1 = (Byte)obj.getValue();
			Byte d2 = ((Boolean)obj2.getValue() ? (byte)1 : (byte)0);
			return d1 - d2;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Byte)obj.getValue() != 0);
		}
	}
	
	/**
	 * Handles a Byte left operand against a BigDecimal. Both operations swap the operands into
	 * ByteDecimalOps, whose first operand is the BigDecimal, and subtraction negates the result,
	 * so Byte 2 minus 0.5 is -(0.5 - 2) = 1.5. The inherited BigDecimalOps comparison calls this
	 * class's subtract through dynamic dispatch, which keeps its sign correct. convert turns the
	 * Byte into an exact BigDecimal.
	 */
	private static class NegatedByteDecimalOps extends ByteDecimalOps {
		public static NegatedByteDecimalOps INSTANCE = new NegatedByteDecimalOps();
		private NegatedByteDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(new BigDecimal((Byte)obj.getValue()));
		}
	}

	/**
	 * Handles a BigDecimal left operand against a Byte. The Byte becomes an exact BigDecimal, so
	 * results are BigDecimal, and comparison is the sign of the exact difference.
	 */
	private static class ByteDecimalOps extends BigDecimalOps {
		public static ByteDecimalOps INSTANCE = new ByteDecimalOps();
		private ByteDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Byte)obj2.getValue()));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Byte)obj2.getValue()).negate());
		}
		/**
		 * The value stays a BigDecimal here. 4.00 truncates to 4, which compareTo finds equal, so
		 * 4 at scale 0 is returned. 4.5 truncates to 4, which differs, so the original 4.5 holder
		 * comes back unchanged.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			BigDecimal dec = (BigDecimal)obj.getValue();
			BigDecimal truncated = dec.setScale(0, BigDecimal.ROUND_DOWN);
			return truncated.compareTo(dec) == 0 ? new SimpleDataValue(truncated) : obj;
		}
	}
	
	/**
	 * Handles a Double left operand against a Byte by swapping the operands into ByteDoubleOps.
	 * Subtraction negates the swapped result, so 2.5 minus Byte 1 is -(1 - 2.5) = 1.5.
	 * ByteDoubleOps.compareOperands calls subtract through dynamic dispatch, so it gets this
	 * negated version. convert returns the Double unchanged.
	 */
	private static class NegatedDoubleOps extends ByteDoubleOps {
		public static NegatedDoubleOps INSTANCE = new NegatedDoubleOps();
		private NegatedDoubleOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			Double d = (Double)super.subtract(obj2, obj);
			return -d;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Float left operand against a Byte, mirrored through ByteFloatOps in the same way
	 * as NegatedDoubleOps. Results stay Float: 2.5F minus Byte 1 is 1.5F. convert returns the
	 * Float unchanged.
	 */
	private static class NegatedFloatOps extends ByteFloatOps {
		public static NegatedFloatOps INSTANCE = new NegatedFloatOps();
		private NegatedFloatOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			Float f = (Float)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Long left operand against a Byte. add and subtract swap the operands into
	 * ByteLongOps and negate the difference, so Long 10 minus Byte 3 is -(3 - 10) = Long 7.
	 * convert returns the Long unchanged.
	 */
	private static class NegatedLongOps extends ByteLongOps {
		public static NegatedLongOps INSTANCE = new NegatedLongOps();
		private NegatedLongOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			Long f = (Long)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles an Integer left operand against a Byte. add and subtract swap the operands into
	 * ByteIntegerOps and negate the difference, so Integer 10 minus Byte 3 is -(3 - 10) = 7.
	 * convert returns the Integer unchanged.
	 */
	private static class NegatedIntegerOps extends ByteIntegerOps {
		public static NegatedIntegerOps INSTANCE = new NegatedIntegerOps();
		private NegatedIntegerOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return -(Integer)super.subtract(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Short left operand against a Byte. Results are Integer because Java promotes byte
	 * and short arithmetic to int. The inherited ByteShortOps comparison calls this class's
	 * subtract, so Short 5 against Byte 9 gives -(9 - 5) = -4, reported as -1.
	 */
	private static class NegatedShortOps extends ByteShortOps {
		public static NegatedShortOps INSTANCE = new NegatedShortOps();
		private NegatedShortOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return -(Integer)super.subtract(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Byte left operand against a Double. Arithmetic is done in double. Comparison
	 * reduces the sign of the difference to -1, 0 or 1. convert widens the Byte, so Byte 7 becomes
	 * 7.0.
	 */
	private static class ByteDoubleOps extends Operations {
		public static ByteDoubleOps INSTANCE = new ByteDoubleOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() + (Double)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() - (Double)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Double d = (Double)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((double)(Byte)obj.getValue());
		}
	}
	
	/**
	 * Handles a Byte left operand against a Float. Byte plus Float gives a Float under Java's
	 * numeric promotion, and comparison uses the sign of the Float difference. convert widens the
	 * Byte to Float.
	 */
	private static class ByteFloatOps extends Operations {
		public static ByteFloatOps INSTANCE = new ByteFloatOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() + (Float)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() - (Float)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Float d = (Float)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((float)(Byte)obj.getValue());
		}
	}
	
	/**
	 * Handles a Byte left operand against a Long. Results are Long, and comparison uses
	 * Long.compare on the widened values instead of a subtraction. convert widens the Byte to
	 * Long.
	 */
	private static class ByteLongOps extends Operations {
		public static ByteLongOps INSTANCE = new ByteLongOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() + (Long)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() - (Long)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return Long.compare((Byte)obj.getValue(), (Long)obj2.getValue());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((long)(Byte)obj.getValue());
		}
	}
	
	/**
	 * Handles a Byte left operand against an Integer. Sums and differences are Integer, and
	 * comparison uses Integer.compare with the Byte widened. convert widens the Byte to Integer.
	 */
	private static class ByteIntegerOps extends Operations {
		public static ByteIntegerOps INSTANCE = new ByteIntegerOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() + (Integer)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() - (Integer)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return Integer.compare((Byte)obj.getValue(), (Integer)obj2.getValue());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((int)(Byte)obj.getValue());
		}
	}
	
	/**
	 * Handles a Byte left operand against a Short. The difference is computed in int and is at
	 * most 127 + 32768 in size, so it cannot overflow and its sign gives the comparison. Results
	 * are Integer. convert widens the Byte to Short.
	 */
	private static class ByteShortOps extends Operations {
		public static ByteShortOps INSTANCE = new ByteShortOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() + (Short)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Byte)obj.getValue() - (Short)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Integer d = (Integer)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((short)(Byte)obj.getValue());
		}
	}
	
	/**
	 * Handles a Byte against a Byte. Sums and differences come back as Integer, so Byte 100 plus
	 * Byte 100 is Integer 200 rather than wrapping around. convert returns the Byte as it is.
	 */
	private static class ByteArithmeticOps extends Operations {
		public static ByteArithmeticOps INSTANCE = new ByteArithmeticOps();
		
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return (Byte)obj.getValue() + (Byte)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Byte)d1.getValue() - (Byte)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			Integer d = (Integer)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a String left operand against a Byte. The operands are swapped into ByteParsingOps,
	 * which parses the String, and subtraction is negated back, so "10" minus Byte 3 is -(3 - 10)
	 * = 7. The comparison inherited from ByteArithmeticOps calls this class's subtract. convert
	 * parses the String to a Byte, so "300" fails because it lies outside -128..127.
	 */
	private static class NegatedByteParsingOps extends ByteParsingOps {
		public static NegatedByteParsingOps INSTANCE = new NegatedByteParsingOps();
		private NegatedByteParsingOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			Integer f = (Integer)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseByte(obj));
		}
	}
	
	/**
	 * Handles a Byte left operand against a String, parsing the String with Byte.parseByte on each
	 * call. The comparison inherited from ByteArithmeticOps goes through this class's subtract, so
	 * it parses too. convert returns the Byte unchanged.
	 */
	private static class ByteParsingOps extends ByteArithmeticOps {
		public static ByteParsingOps INSTANCE = new ByteParsingOps();
		private ByteParsingOps() {}
		
		/**
		 * Any failure, such as text like "abc" or "1.5", is rethrown as a plain checked Exception
		 * whose message begins "Parsing error". compareValues and convertTo wrap it unchecked,
		 * while the static add and subtract let it propagate as it is.
		 */
		protected Byte parseByte(DataValue obj) throws Exception {
			try { 
				byte res = Byte.parseByte(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}
		
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return (Byte)obj.getValue() + parseByte(obj2).byteValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Byte)d1.getValue() - parseByte(d2).byteValue();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Double left operand against a BigDecimal. The operands are swapped into
	 * BigDecimalDoubleOps and subtraction is negated, so results are BigDecimal: 2.5 minus 1 gives
	 * 1.5 at the scale of the converted Double. The BigDecimalOps comparison reaches this subtract
	 * through dynamic dispatch. convert returns the Double unchanged.
	 */
	private static class NegatedBigDecimalDoubleOps extends BigDecimalDoubleOps {
		public static NegatedBigDecimalDoubleOps INSTANCE = new NegatedBigDecimalDoubleOps();
		private NegatedBigDecimalDoubleOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a BigDecimal left operand against a Double. The Double is first rounded to a
	 * BigDecimal and then combined with exact BigDecimal arithmetic. Comparison is the sign of
	 * that exact difference.
	 */
	private static class BigDecimalDoubleOps extends BigDecimalOps {
		public static BigDecimalDoubleOps INSTANCE = new BigDecimalDoubleOps();
		private BigDecimalDoubleOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			// Rounding the Double to 16 significant digits (DECIMAL64) turns 0.1 into
			// 0.1000000000000000 instead of its full binary expansion,
			// 0.1000000000000000055511151231257827....
			return dec.add(new BigDecimal((Double)obj2.getValue(), MathContext.DECIMAL64));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Double)obj2.getValue(), MathContext.DECIMAL64).negate());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((BigDecimal)obj.getValue()).doubleValue());
		}
	}

	/**
	 * Left operand Float, right operand DECIMAL. The operands are swapped, and subtraction is negated.
	 */
	private static class NegatedFloatBigDecimalOps extends FloatBigDecimalOps {
		public static NegatedFloatBigDecimalOps INSTANCE = new NegatedFloatBigDecimalOps();
		private NegatedFloatBigDecimalOps() {}
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((Float)obj.getValue()).doubleValue());
		}
	}
	
	/**
	 * Handles a BigDecimal left operand against a Float. The Float is first rounded to a
	 * BigDecimal and then combined exactly, so results are BigDecimal.
	 */
	private static class FloatBigDecimalOps extends BigDecimalOps {
		public static FloatBigDecimalOps INSTANCE = new FloatBigDecimalOps();
		private FloatBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			// DECIMAL32 keeps 7 significant digits, so 0.1F, whose binary value is
			// 0.100000001490116..., enters the sum as 0.1000000.
			return dec.add(new BigDecimal((Float)obj2.getValue(), MathContext.DECIMAL32));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Float)obj2.getValue(), MathContext.DECIMAL32).negate());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((BigDecimal)obj.getValue()).doubleValue());
		}
	}

	/**
	 * Handles an Integer left operand against a BigDecimal. The operands are swapped into
	 * IntegerBigDecimalOps and subtraction is negated, so Integer 5 minus 1.5 is -(1.5 - 5) = 3.5.
	 * convert turns the Integer into an exact BigDecimal.
	 */
	private static class NegatedIntegerBigDecimalOps extends IntegerBigDecimalOps {
		public static NegatedIntegerBigDecimalOps INSTANCE = new NegatedIntegerBigDecimalOps();
		private NegatedIntegerBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(new BigDecimal((Integer)obj.getValue()));
		}
	}

	/**
	 * Handles a Short left operand against a BigDecimal. The operands are swapped into
	 * ShortBigDecimalOps and subtraction is negated, giving BigDecimal results. convert turns the
	 * Short into an exact BigDecimal.
	 */
	private static class NegatedShortBigDecimalOps extends ShortBigDecimalOps {
		public static NegatedShortBigDecimalOps INSTANCE = new NegatedShortBigDecimalOps();
		private NegatedShortBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(new BigDecimal((Short)obj.getValue()));
		}
	}

	/**
	 * Handles a BigDecimal left operand against an Integer. The Integer becomes an exact
	 * BigDecimal, so the results carry no rounding.
	 */
	private static class IntegerBigDecimalOps extends BigDecimalOps {
		public static IntegerBigDecimalOps INSTANCE = new IntegerBigDecimalOps();
		private IntegerBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Integer)obj2.getValue()));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Integer)obj2.getValue()).negate());
		}
		/**
		 * Works like ByteDecimalOps.convert. 12.000 comes back as 12 at scale 0, while 12.3 is
		 * returned as the original holder.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			BigDecimal dec = (BigDecimal)obj.getValue();
			BigDecimal truncated = dec.setScale(0, BigDecimal.ROUND_DOWN);
			return truncated.compareTo(dec) == 0 ? new SimpleDataValue(truncated) : obj;
		}
	}

	/**
	 * Handles a BigDecimal left operand against a Short, with the Short taken exactly. convert
	 * truncates to scale 0 only when no fraction is lost, as in ByteDecimalOps.
	 */
	private static class ShortBigDecimalOps extends BigDecimalOps {
		public static ShortBigDecimalOps INSTANCE = new ShortBigDecimalOps();
		private ShortBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Short)obj2.getValue()));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Short)obj2.getValue()).negate());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			BigDecimal dec = (BigDecimal)obj.getValue();
			BigDecimal truncated = dec.setScale(0, BigDecimal.ROUND_DOWN);
			return truncated.compareTo(dec) == 0 ? new SimpleDataValue(truncated) : obj;
		}
	}

	/**
	 * Handles a Long left operand against a BigDecimal. The operands are swapped into
	 * LongBigDecimalOps and subtraction is negated. convert turns the Long into an exact
	 * BigDecimal, so even Long.MAX_VALUE loses no digits.
	 */
	private static class NegatedLongBigDecimalOps extends LongBigDecimalOps {
		public static NegatedLongBigDecimalOps INSTANCE = new NegatedLongBigDecimalOps();
		private NegatedLongBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return ((BigDecimal)super.subtract(obj2, obj)).negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(new BigDecimal((Long)obj.getValue()));
		}
	}

	/**
	 * Handles a BigDecimal left operand against a Long, with the Long taken exactly. convert
	 * truncates to scale 0 only when no fraction is lost, as in ByteDecimalOps.
	 */
	private static class LongBigDecimalOps extends BigDecimalOps {
		public static LongBigDecimalOps INSTANCE = new LongBigDecimalOps();
		private LongBigDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Long)obj2.getValue()));
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			BigDecimal dec = (BigDecimal)obj.getValue();
			return dec.add(new BigDecimal((Long)obj2.getValue()).negate());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			BigDecimal dec = (BigDecimal)obj.getValue();
			BigDecimal truncated = dec.setScale(0, BigDecimal.ROUND_DOWN);
			return truncated.compareTo(dec) == 0 ? new SimpleDataValue(truncated) : obj;
		}
	}
	
	/**
	 * Handles a BigDecimal against a BigDecimal with exact arithmetic. It is the base class of the
	 * mixed BigDecimal handlers.
	 */
	private static class BigDecimalOps extends Operations {
		public static BigDecimalOps INSTANCE = new BigDecimalOps();
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return ((BigDecimal)d1.getValue()).add((BigDecimal)d2.getValue());
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) throws Exception {
			return ((BigDecimal)obj1.getValue()).add(((BigDecimal)obj2.getValue()).negate());
		}
		
		/**
		 * Uses the sign of the exact difference, so 2.0 and 2.00 compare as 0 even though
		 * BigDecimal.equals tells them apart. subtract is called through dynamic dispatch, so a
		 * subclass's own or negated subtraction is the one compared.
		 */
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) throws Exception {
			BigDecimal d = ((BigDecimal)subtract(obj1, obj2));
			return d.signum() > 0 ? 1 : d.signum() < 0 ? -1 : 0;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((BigDecimal)obj.getValue()).doubleValue());
		}
	}
	
	/**
	 * Handles a Double against a Double. Comparison reduces the sign of the difference to -1, 0 or
	 * 1. A NaN difference is neither zero nor positive, so it reports -1. StringDoubleOps inherits
	 * this comparison, and its overridden subtract makes it parse the String.
	 */
	private static class DoubleOps extends Operations {
		public static DoubleOps INSTANCE = new DoubleOps();
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Double)d1.getValue() + (Double)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) throws Exception {
			return (Double)obj1.getValue() - (Double)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) throws Exception {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Float left operand against a Double. The Float is widened, so results are Double.
	 * convert widens too, turning 0.1F into 0.10000000149011612 rather than 0.1.
	 */
	private static class FloatDoubleOps extends Operations {
		public static FloatDoubleOps INSTANCE = new FloatDoubleOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Float)d1.getValue() + (Double)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Float)obj1.getValue() - (Double)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((Float)obj.getValue()).doubleValue());
		}
	}

	/**
	 * Handles a Double left operand against a Float, with the Float widened to double. convert
	 * returns the Double unchanged.
	 */
	private static class DoubleFloatOps extends  Operations {
		public static DoubleFloatOps INSTANCE = new DoubleFloatOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Double)d1.getValue() + (Float)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Double)obj1.getValue() - (Float)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}


	/**
	 * Handles a Float against a Float. Comparison uses the sign of the Float difference.
	 * StringFloatOps inherits this comparison, and its overridden subtract makes it parse the
	 * String.
	 */
	private static class FloatOps extends Operations {
		public static FloatOps INSTANCE = new FloatOps();
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Float)d1.getValue() + (Float)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) throws Exception {
			return (Float)obj1.getValue() - (Float)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) throws Exception {
			Float d = (Float)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Double left operand against a Long. The Long is widened to double, which is exact
	 * only up to 2^53, so 9007199254740992.0 against Long 9007199254740993 compares as 0. convert
	 * returns the Double unchanged.
	 */
	private static class DoubleLongOps extends Operations {
		public static DoubleLongOps INSTANCE = new DoubleLongOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Double)d1.getValue() + (Long)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Double)obj1.getValue() - (Long)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Float left operand against a Long. The Long is widened to float, so results are
	 * Float and large Longs are rounded to 24-bit precision before subtracting.
	 */
	private static class FloatLongOps extends Operations {
		public static FloatLongOps INSTANCE = new FloatLongOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Float)d1.getValue() + (Long)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Float)obj1.getValue() - (Long)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Float d = (Float)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Double left operand against an Integer, with the Integer widened exactly.
	 * Comparison reduces the sign of the double difference to -1, 0 or 1.
	 */
	private static class DoubleIntegerOps extends Operations {
		public static DoubleIntegerOps INSTANCE = new DoubleIntegerOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Double)d1.getValue() + (Integer)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Double)obj1.getValue() - (Integer)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Double left operand against a Short, with the Short widened exactly. Results are
	 * Double.
	 */
	private static class DoubleShortOps extends Operations {
		public static DoubleShortOps INSTANCE = new DoubleShortOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Double)d1.getValue() + (Short)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Double)obj1.getValue() - (Short)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Double d = (Double)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Float left operand against an Integer. The Integer is widened to float, which is
	 * exact only up to 2^24, so 16777216F against Integer 16777217 compares as 0.
	 */
	private static class FloatIntegerOps extends Operations {
		public static FloatIntegerOps INSTANCE = new FloatIntegerOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Float)d1.getValue() + (Integer)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Float)obj1.getValue() - (Integer)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Float d = (Float)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Float left operand against a Short. Every Short fits a float exactly, so results
	 * are exact Float arithmetic. convert returns the Float unchanged.
	 */
	private static class FloatShortOps extends Operations {
		public static FloatShortOps INSTANCE = new FloatShortOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Float)d1.getValue() + (Short)d2.getValue();
		}
		@Override
		public Object subtract(DataValue obj1, DataValue obj2) {
			return (Float)obj1.getValue() - (Short)obj2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue obj1, DataValue obj2) {
			Float d = (Float)subtract(obj1, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Long with Long. Comparison compares the values, so no difference can wrap.
	 */
	private static class LongOps extends Operations {
		public static LongOps INSTANCE = new LongOps();
		/**
		 * Sums and differences follow Java long arithmetic, so Long.MAX_VALUE plus 1 gives
		 * Long.MIN_VALUE. Only the comparison avoids subtracting. StringLongOps overrides all
		 * three operations to parse its String side.
		 */
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Long)d1.getValue() + (Long)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Long)d1.getValue() - (Long)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue a1, DataValue a2) throws Exception {
			return Long.compare((Long)a1.getValue(), (Long)a2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Long left operand against an Integer. The Integer is widened, so results are Long
	 * and comparison uses Long.compare. convert returns the Long unchanged.
	 */
	private static class LongIntegerOps extends Operations {
		public static LongIntegerOps INSTANCE = new LongIntegerOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() + (Integer)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() - (Integer)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue a1, DataValue a2) {
			return Long.compare((Long)a1.getValue(), (Integer)a2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Long left operand against a Short. The Short is widened, so results are Long and
	 * comparison uses Long.compare.
	 */
	private static class LongShortOps extends Operations {
		public static LongShortOps INSTANCE = new LongShortOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() + (Short)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() - (Short)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue a1, DataValue a2) {
			return Long.compare((Long)a1.getValue(), (Short)a2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles an Integer left operand against a Long. Results are Long, so Integer.MAX_VALUE plus
	 * Long 1 is 2147483648 without wrapping. convert widens the Integer to Long.
	 */
	private static class IntegerLongOps extends Operations {
		public static IntegerLongOps INSTANCE = new IntegerLongOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Integer)d1.getValue() + (Long)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Integer)d1.getValue() - (Long)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) {
			return Long.compare((Integer)d1.getValue(), (Long)d2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((long)(Integer)obj.getValue());
		}
	}

	/**
	 * Handles an Integer left operand against a Short. The Integer is widened to long first, so
	 * sums and differences are Long: Integer.MAX_VALUE plus Short 1 is Long 2147483648. The
	 * difference cannot overflow, so its sign gives the comparison.
	 */
	private static class IntegerShortOps extends Operations {
		public static IntegerShortOps INSTANCE = new IntegerShortOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (long)(Integer)d1.getValue() + (Short)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (long)(Integer)d1.getValue() - (Short)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) {
			Long d = (Long)subtract(d1, d2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Short left operand against a Long. Results are Long, and comparison uses
	 * Long.compare. convert widens the Short to Long.
	 */
	private static class ShortLongOps extends Operations {
		public static ShortLongOps INSTANCE = new ShortLongOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Short)d1.getValue() + (Long)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Short)d1.getValue() - (Long)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) {
			return Long.compare((Short)d1.getValue(), (Long)d2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((long)(Short)obj.getValue());
		}
	}

	/**
	 * Handles a Short left operand against an Integer. Results are Integer, and comparison uses
	 * Integer.compare. convert widens the Short to Integer.
	 */
	private static class ShortIntegerOps extends Operations {
		public static ShortIntegerOps INSTANCE = new ShortIntegerOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Short)d1.getValue() + (Integer)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Short)d1.getValue() - (Integer)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) {
			return Integer.compare((Short)d1.getValue(), (Integer)d2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((int)(Short)obj.getValue());
		}
	}

	/**
	 * Integer with Integer. Comparison compares the values, so no difference can wrap.
	 */
	private static class IntegerOps extends Operations {
		public static IntegerOps INSTANCE = new IntegerOps();
		/**
		 * Integer sums and differences wrap, so Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
		 * StringIntegerOps overrides all three operations to parse its String side.
		 */
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Integer)d1.getValue() + (Integer)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Integer)d1.getValue() - (Integer)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) throws Exception {
			return Integer.compare((Integer)d1.getValue(), (Integer)d2.getValue());
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Short against a Short. Results are Integer, so Short 32767 plus Short 1 is 32768.
	 * The difference always fits an int, so its sign gives the comparison, and StringShortOps
	 * reuses that comparison through its own subtract.
	 */
	private static class ShortOps extends Operations {
		public static ShortOps INSTANCE = new ShortOps();
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Short)d1.getValue() + (Short)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Short)d1.getValue() - (Short)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue d1, DataValue d2) throws Exception {
			Integer d = (Integer)subtract(d1, d2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}

		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a Long left operand against a Double. The Long is widened to double, so results are
	 * Double. convert gives the Long as a Double, exact only up to 2^53.
	 */
	private static class LongDoubleOps extends Operations {
		public static LongDoubleOps INSTANCE = new LongDoubleOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() + (Double)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() - (Double)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue a1, DataValue a2) {
			Double d = (Double)subtract(a1, a2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((double)(Long)obj.getValue());
		}
	}

	/**
	 * Handles a Long left operand against a Float. The Long is widened to float, so results are
	 * Float. convert gives the Long as a Float with 24-bit precision.
	 */
	private static class LongFloatOps extends Operations {
		public static LongFloatOps INSTANCE = new LongFloatOps();
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() + (Float)d2.getValue();
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) {
			return (Long)d1.getValue() - (Float)d2.getValue();
		}
		
		@Override
		public int compareOperands(DataValue a1, DataValue a2) {
			Float d = (Float)subtract(a1, a2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((float)(Long)obj.getValue());
		}
	}

	/**
	 * Handles a String left operand against a Double. The operands are swapped into
	 * StringDoubleOps and subtraction is negated, so "2.5" minus Double 1.0 is -(1.0 - 2.5) = 1.5.
	 * The DoubleOps comparison calls this subtract, so it parses too. convert parses the String
	 * into a Double.
	 */
	private static class NegatedDoubleStringOps extends StringDoubleOps {
		public static NegatedDoubleStringOps INSTANCE = new NegatedDoubleStringOps();
		private NegatedDoubleStringOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			Double f = (Double)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseDouble(obj));
		}
	}

	/**
	 * Handles a Double left operand against a String, parsing the String on every add, subtract
	 * and comparison. convert returns the Double unchanged.
	 */
	private static class StringDoubleOps extends DoubleOps {
		public static StringDoubleOps INSTANCE = new StringDoubleOps();
		private StringDoubleOps() {}

		/**
		 * Double.parseDouble accepts exponent forms, so "1e3" gives 1000.0. A failure is rethrown
		 * as a checked Exception beginning "Parsing error".
		 */
		protected Double parseDouble(DataValue obj) throws Exception {
			try { 
				double res = Double.parseDouble(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Double)d1.getValue() + parseDouble(d2);
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Double)d1.getValue() - parseDouble(d2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a String left operand against a Float. The operands are swapped into StringFloatOps
	 * and subtraction is negated, and the FloatOps comparison reaches this subtract. convert
	 * parses the String into a Float.
	 */
	private static class NegatedFloatStringOps extends StringFloatOps {
		public static NegatedFloatStringOps INSTANCE = new NegatedFloatStringOps();
		private NegatedFloatStringOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			Float f = (Float)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseFloat(obj));
		}
	}

	/**
	 * Handles a Float left operand against a String, parsing the String as a float on every
	 * operation. convert returns the Float unchanged.
	 */
	private static class StringFloatOps extends FloatOps {
		public static StringFloatOps INSTANCE = new StringFloatOps();
		private StringFloatOps() {}

		/**
		 * "1e3" parses to 1000.0F. Text that is not a float is rethrown as a checked Exception
		 * beginning "Parsing error".
		 */
		protected Float parseFloat(DataValue obj) throws Exception {
			try { 
				float res = Float.parseFloat(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Float)d1.getValue() + parseFloat(d2);
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Float)d1.getValue() - parseFloat(d2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a String left operand against a Long. add and subtract swap the operands and negate
	 * the difference. Comparison has to be overridden here as well, because the inherited
	 * comparison takes the Long from the first operand instead of going through subtract. convert
	 * parses the String into a Long.
	 */
	private static class NegatedLongStringOps extends StringLongOps {
		public static NegatedLongStringOps INSTANCE = new NegatedLongStringOps();
		private NegatedLongStringOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			Long f = (Long)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			return -super.compareOperands(obj2, obj);
		}
		
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseLong(obj));
		}
	}

	/**
	 * Handles a Long left operand against a String, parsing the String on every operation,
	 * comparison included. convert returns the Long unchanged.
	 */
	private static class StringLongOps extends LongOps {
		public static StringLongOps INSTANCE = new StringLongOps();
		private StringLongOps() {}

		/**
		 * Long.parseLong accepts only whole numbers, so "12.0" fails and is rethrown as a checked
		 * Exception beginning "Parsing error".
		 */
		protected Long parseLong(DataValue obj) throws Exception {
			try { 
				long res = Long.parseLong(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}

		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Long)d1.getValue() + parseLong(d2);
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Long)d1.getValue() - parseLong(d2);
		}
		@Override
		public int compareOperands(DataValue a1, DataValue a2) throws Exception {
			return Long.compare((Long)a1.getValue(), parseLong(a2));
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a String left operand against an Integer. As in NegatedLongStringOps, comparison is
	 * overridden because the inherited one reads the Integer from the first operand. "10" against
	 * Integer 3 gives -compare(3, 10) = 1.
	 */
	private static class NegatedIntegerStringOps extends StringIntegerOps {
		public static NegatedIntegerStringOps INSTANCE = new NegatedIntegerStringOps();
		private NegatedIntegerStringOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			return -(Integer)super.subtract(obj2, obj);
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseInteger(obj));
		}
	}

	/**
	 * Handles an Integer left operand against a String, parsing the String on every operation,
	 * comparison included. convert returns the Integer unchanged.
	 */
	private static class StringIntegerOps extends IntegerOps {
		public static StringIntegerOps INSTANCE = new StringIntegerOps();
		private StringIntegerOps() {}

		/**
		 * "2147483648" is out of int range and fails, like non-numeric text. The failure is
		 * rethrown as a checked Exception beginning "Parsing error".
		 */
		protected Integer parseInteger(DataValue obj) throws Exception {
			try { 
				int res = Integer.parseInt(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Integer)d1.getValue() + parseInteger(d2);
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Integer)d1.getValue() - parseInteger(d2);
		}
		@Override
		public int compareOperands(DataValue d1, DataValue d2) throws Exception {
			return Integer.compare((Integer)d1.getValue(), parseInteger(d2));
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a String left operand against a Short. add and subtract swap the operands and
	 * negate, and the inherited ShortOps comparison goes through this subtract. convert parses the
	 * String into a Short.
	 */
	private static class NegatedShortStringOps extends StringShortOps {
		public static NegatedShortStringOps INSTANCE = new NegatedShortStringOps();
		private NegatedShortStringOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			Integer f = (Integer)super.subtract(obj2, obj);
			return -f;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseShort(obj));
		}
	}

	/**
	 * Handles a Short left operand against a String, parsing the String on every operation.
	 * Results are Integer. convert returns the Short unchanged.
	 */
	private static class StringShortOps extends ShortOps {
		public static StringShortOps INSTANCE = new StringShortOps();
		private StringShortOps() {}

		/**
		 * Short.parseShort rejects values outside -32768..32767, so "40000" fails with a "Parsing
		 * error" exception.
		 */
		protected Short parseShort(DataValue obj) throws Exception {
			try { 
				short res = Short.parseShort(obj.getValue().toString()); 
				obj.cacheValue(res);
				return res; 
			} 
			catch(Exception e) { 
				throw new Exception("Parsing error "+e.getMessage()); 
			}
		}
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return (Short)d1.getValue() + parseShort(d2);
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return (Short)d1.getValue() - parseShort(d2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a String left operand against a BigDecimal. The operands are swapped into
	 * StringDecimalOps and subtraction is negated, so "3.5" minus 1 is -(1 - 3.5) = 2.5. The
	 * BigDecimalOps comparison reaches this subtract, so the String is parsed there too.
	 */
	private static class NegatedStringDecimalOps extends StringDecimalOps {
		public static NegatedStringDecimalOps INSTANCE = new NegatedStringDecimalOps();
		private NegatedStringDecimalOps() {}
		@Override
		public Object add(DataValue obj, DataValue obj2) throws Exception {
			return super.add(obj2, obj);
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) throws Exception {
			BigDecimal f = (BigDecimal)super.subtract(obj2, obj);
			return f.negate();
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			BigDecimal dec = (BigDecimal)ValueParser.create(true).parse(obj.getValue().toString(), Types.DECIMAL, -1);
			return new SimpleDataValue(dec.doubleValue());
		}
	}
	
	/**
	 * Handles a BigDecimal left operand against a String. Each add or subtract creates a new
	 * ValueParser and parses the String for Types.DECIMAL before the exact BigDecimal arithmetic.
	 * The BigDecimalOps comparison goes through this subtract.
	 */
	private static class StringDecimalOps extends BigDecimalOps {
		public static StringDecimalOps INSTANCE = new StringDecimalOps();
		private StringDecimalOps() {}
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			return ((BigDecimal)d1.getValue()).add((BigDecimal)ValueParser.create(true).parse(d2.getValue().toString(), Types.DECIMAL, -1));
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			return ((BigDecimal)d1.getValue()).add(((BigDecimal)ValueParser.create(true).parse(d2.getValue().toString(), Types.DECIMAL, -1)).negate());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((BigDecimal)obj.getValue()).doubleValue());
		}
	}
	
	/**
	 * Left operand Boolean, right operand DECIMAL, by swapping into BigDecimalBooleanOps and negating.
	 */
	private static class NegatedBooleanDecimalOps extends BigDecimalBooleanOps {
		public static NegatedBooleanDecimalOps INSTANCE = new NegatedBooleanDecimalOps();
		private NegatedBooleanDecimalOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a BigDecimal left operand against a Boolean, with the Boolean counted as 1 or 0.
	 * Comparison is the signum of the exact difference, so 0.5 against true gives signum(-0.5) =
	 * -1.
	 */
	private static class BigDecimalBooleanOps extends TypeMismatchOps {
		public static BigDecimalBooleanOps INSTANCE = new BigDecimalBooleanOps();
		private BigDecimalBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return ((BigDecimal)obj.getValue())
					.add(((Boolean)obj2.getValue() ? new BigDecimal(1) : new BigDecimal(0)).negate())
					.signum();
		}
		/**
		 * Uses compareTo rather than equals, so 1.00 converts to true while 2 and 0.5 convert to
		 * false.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(((BigDecimal)obj.getValue()).compareTo(new BigDecimal(1)) == 0);
		}
	}
	
	/**
	 * Handles a Boolean left operand against a String. It swaps the operands into StringBooleanOps
	 * and negates, so true against "0" gives -(false compared with true) = 1. convert returns the
	 * Boolean unchanged.
	 */
	private static class NegatedStringBooleanOps extends StringBooleanOps {
		public static NegatedStringBooleanOps INSTANCE = new NegatedStringBooleanOps();
		private NegatedStringBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}

	/**
	 * Handles a String left operand against a Boolean. The text is read as a boolean, and add and
	 * subtract throw from TypeMismatchOps.
	 */
	private static class StringBooleanOps extends TypeMismatchOps {
		public static StringBooleanOps INSTANCE = new StringBooleanOps();
		private StringBooleanOps() {}

		/**
		 * Case-insensitive "true" or "1" gives true, and "false" or "0" gives false. Any other
		 * text, such as "yes", reaches TypeMismatchOps.subtract, which always throws a cast error
		 * naming both classes and the text, so the return is skipped in that case.
		 */
		private Boolean parseBoolean(DataValue strobj, DataValue obj) throws Exception {
			String s = (String)strobj.getValue();
			Boolean b = StringUtils.equalsIgnoreCase(s, "true") || StringUtils.equalsIgnoreCase(s, "1");
			if(!b && !StringUtils.equalsIgnoreCase(s, "false") && !StringUtils.equalsIgnoreCase(s, "0")) {
				super.subtract(strobj, obj);
			}
			return b;
		}
		/**
		 * The parsed Boolean is passed to cacheValue on the String operand after parsing succeeds,
		 * so "1" against false compares true with false and gives 1.
		 */
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			Boolean s = parseBoolean(obj, obj2);
			Boolean b = (Boolean)obj2.getValue();
			obj.cacheValue(s);
			// false sorts before true, as 0 before 1.
			return s.compareTo(b);
		}
		/**
		 * The String is passed as both arguments, so a failed parse names String as both classes
		 * in its message.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseBoolean(obj, obj));
		}
	}

	/**
	 * Handles a Boolean left operand against a Double by negating DoubleBooleanOps with the
	 * operands swapped. true against 0.5 gives -compare(0.5, 1.0) = 1. convert returns the Boolean
	 * unchanged.
	 */
	private static class NegatedDoubleBooleanOps extends DoubleBooleanOps {
		public static NegatedDoubleBooleanOps INSTANCE = new NegatedDoubleBooleanOps();
		
		private NegatedDoubleBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Double left operand against a Boolean, with the Boolean counted as 1.0 or 0.0.
	 * Double.compare orders -0.0 below 0.0, so -0.0 against false gives -1.
	 */
	private static class DoubleBooleanOps extends TypeMismatchOps {
		public static DoubleBooleanOps INSTANCE = new DoubleBooleanOps();
		
		private DoubleBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Double d1 = (Double)obj.getValue();
			Double d2 = ((Boolean)obj2.getValue() ? 1.0 : 0.0);
			return Double.compare(d1, d2);
		}
		/**
		 * Only exactly 1.0 converts to true. 2.0 and 0.5 both give false.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Double)obj.getValue() == 1.0);
		}
	}
	
	/**
	 * Handles a Boolean left operand against a Float, mirroring FloatBooleanOps with the operands
	 * swapped and the result negated. convert returns the Boolean unchanged.
	 */
	private static class NegatedFloatBooleanOps extends FloatBooleanOps {
		public static NegatedFloatBooleanOps INSTANCE = new NegatedFloatBooleanOps();
		private NegatedFloatBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Float compared with Boolean taken as 1.0F or 0.0F.
	 */
	private static class FloatBooleanOps extends TypeMismatchOps {
		public static FloatBooleanOps INSTANCE = new FloatBooleanOps();
		
		private FloatBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Float d1 = (Float)obj.getValue();
			Float d2 = ((Boolean)obj2.getValue() ? 1.0F : 0.0F);
			return Float.compare(d1, d2);
		}
		/**
		 * Only exactly 1.0F converts to true. Any other Float gives false.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Float)obj.getValue() == 1.0F);
		}
	}
	
	/**
	 * Handles a Boolean left operand against a Long, mirroring LongBooleanOps with the operands
	 * swapped and the result negated. convert returns the Boolean unchanged.
	 */
	private static class NegatedLongBooleanOps extends LongBooleanOps {
		public static NegatedLongBooleanOps INSTANCE = new NegatedLongBooleanOps();
		private NegatedLongBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Long left operand against a Boolean, with the Boolean counted as 1L or 0L and
	 * compared using Long.compare. convert gives true only for exactly 1L.
	 */
	private static class LongBooleanOps extends TypeMismatchOps {
		public static LongBooleanOps INSTANCE = new LongBooleanOps();
		
		private LongBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Long d1 = (Long)obj.getValue();
			Long d2 = ((Boolean)obj2.getValue() ? 1L : 0L);
			return Long.compare(d1, d2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Long)obj.getValue() == 1L);
		}
	}

	/**
	 * Handles a Boolean left operand against an Integer by negating IntegerBooleanOps with the
	 * operands swapped. false against Integer 3 gives -(3 - 0) = -3.
	 */
	private static class NegatedIntegerBooleanOps extends IntegerBooleanOps {
		public static NegatedIntegerBooleanOps INSTANCE = new NegatedIntegerBooleanOps();
		private NegatedIntegerBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a Boolean left operand against a Short by negating ShortBooleanOps with the operands
	 * swapped. convert returns the Boolean unchanged.
	 */
	private static class NegatedShortBooleanOps extends ShortBooleanOps {
		public static NegatedShortBooleanOps INSTANCE = new NegatedShortBooleanOps();
		private NegatedShortBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return -super.compareOperands(obj2, obj);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles an Integer left operand against a Boolean, with the Boolean counted as 1 or 0.
	 * Comparison returns the raw difference, so Integer 7 against true gives 6. convert gives true
	 * only for exactly 1.
	 */
	private static class IntegerBooleanOps extends TypeMismatchOps {
		public static IntegerBooleanOps INSTANCE = new IntegerBooleanOps();
		
		private IntegerBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Integer d1 = (Integer)obj.getValue();
			Integer d2 = ((Boolean)obj2.getValue() ? 1 : 0);
			return d1 - d2;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Integer)obj.getValue() == 1);
		}
	}
	
	/**
	 * Handles a Short left operand against a Boolean. The difference is computed in int, so Short
	 * -32768 against true gives -32769 without wrapping. convert gives true only for exactly 1.
	 */
	private static class ShortBooleanOps extends TypeMismatchOps {
		public static ShortBooleanOps INSTANCE = new ShortBooleanOps();
		
		private ShortBooleanOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Short d1 = (Short)obj.getValue();
			Short d2 = ((Boolean)obj2.getValue() ? (short)1 : 0);
			return d1 - d2;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Short)obj.getValue() == 1);
		}
	}
	
	/**
	 * Base for the pairs that support no arithmetic. add and subtract always throw a checked
	 * Exception, so their return statements are never reached. Subclasses supply only comparison
	 * and conversion.
	 */
	private static abstract class TypeMismatchOps extends Operations {
		/**
		 * The message shows the left value's text, which for StringBooleanOps is the string that
		 * could not be read as a boolean.
		 */
		private void throwTypeMismatch(DataValue obj, DataValue obj2) throws Exception {
			Object value1 = obj.getValue();
			Object value2 = obj2.getValue();
			throw new Exception("Cannot cast data type of "+value1.getClass().toString()+" to "+
					value2.getClass().toString()+" for value '"+value1.toString()+"'");
		}
		
		@Override
		public Object add(DataValue d1, DataValue d2) throws Exception {
			throwTypeMismatch(d1, d2);
			return null;
		}
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			throwTypeMismatch(d1, d2);
			return null;
		}
	}
	
	/**
	 * Handles an Integer left operand against a Double, with the Integer widened exactly. convert
	 * adds 0.0, so Integer 3 becomes Double 3.0.
	 */
	private static class IntegerDoubleOps extends Operations {
		public static IntegerDoubleOps INSTANCE = new IntegerDoubleOps();
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Integer)obj.getValue() + (Double)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Integer)obj.getValue() - (Double)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Double d = (Double)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Integer)obj.getValue() + 0.0);
		}
	}
	
	/**
	 * Handles a Short left operand against a Double. convert adds 0.0, so Short 3 becomes Double
	 * 3.0.
	 */
	private static class ShortDoubleOps extends Operations {
		public static ShortDoubleOps INSTANCE = new ShortDoubleOps();
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Short)obj.getValue() + (Double)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Short)obj.getValue() - (Double)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Double d = (Double)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Short)obj.getValue() + 0.0);
		}
	}
	
	/**
	 * Handles an Integer left operand against a Float. The Integer is widened to float, so results
	 * are Float. convert adds 0F, so Integer 3 becomes Float 3.0.
	 */
	private static class IntegerFloatOps extends Operations {
		public static IntegerFloatOps INSTANCE = new IntegerFloatOps();
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Integer)obj.getValue() + (Float)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Integer)obj.getValue() - (Float)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Float d = (Float)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Integer)obj.getValue() + 0F);
		}
	}
	
	/**
	 * Handles a Short left operand against a Float. Every Short widens to float exactly. convert
	 * adds 0F, so Short 3 becomes Float 3.0.
	 */
	private static class ShortFloatOps extends Operations {
		public static ShortFloatOps INSTANCE = new ShortFloatOps();
		@Override
		public Object add(DataValue obj, DataValue obj2) {
			return (Short)obj.getValue() + (Float)obj2.getValue();
		}
		@Override
		public Object subtract(DataValue obj, DataValue obj2) {
			return (Short)obj.getValue() - (Float)obj2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			Float d = (Float)subtract(obj, obj2);
			return d == 0 ? 0 : d > 0 ? 1 : -1;
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue((Short)obj.getValue() + 0F);
		}
	}
	
	/**
	 * Fallback for pairs without numeric meaning, such as Date with Date, Boolean with Boolean, or
	 * anything tagged NULL. add returns null, so the static add gives a null holder. convert
	 * returns its argument unchanged.
	 */
	private static class ObjectOps extends Operations {
		public static ObjectOps INSTANCE = new ObjectOps();
		
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return null;
		}
		/**
		 * Requires the right value's class to be the left's class or a subclass of it, so the
		 * direction matters: a Date left of a java.sql.Timestamp compares, but a Timestamp left of
		 * a plain Date throws. When both values are Comparable, the result is their compareTo
		 * result, so Boolean true against false gives 1. Otherwise the result is the difference of
		 * their hash codes.
		 */
		@Override
		public Object subtract(DataValue d1, DataValue d2) throws Exception {
			Object obj1 = d1.getValue();
			Object obj2 = d2.getValue();
			if(!obj1.getClass().isAssignableFrom(obj2.getClass()))
				throw new Exception("Impossible to cast type of "+obj1.getClass().toString()+" to "+
						obj2.getClass().toString()+" for value '"+obj1.toString()+"'");
			else
				return (obj1 instanceof Comparable) && (obj2 instanceof Comparable) ? ((Comparable)obj1).compareTo(obj2) : obj1.hashCode() - obj2.hashCode();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			return (Integer)subtract(obj, obj2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * String with String. add concatenates. Comparison is delegated to StringUtils.compare. convert
	 * lowercases the text.
	 */
	private static class StringOps extends ObjectOps {
		public static StringOps INSTANCE = new StringOps();
		private StringOps() {}
		
		/**
		 * subtract is inherited from ObjectOps, so "b" minus "a" gives Integer 1, the result of
		 * String.compareTo.
		 */
		@Override
		public Object add(DataValue d1, DataValue d2) {
			return (String)d1.getValue() + (String)d2.getValue();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) {
			return StringUtils.compare((String)obj.getValue(), (String)obj2.getValue());
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(String.valueOf(obj.getValue()).toLowerCase());
		}
	}
	
	/**
	 * Handles a Date left operand against a String. The String is parsed by a new ValueParser as
	 * Types.TIMESTAMP, the resulting Date is passed to cacheValue on the String operand, and the
	 * two Dates are compared. add and subtract come from ObjectOps. convert returns the Date
	 * unchanged.
	 */
	private static class DateOps extends StringToDateOps {
		public static DateOps INSTANCE = new DateOps();
		
		private DateOps() {}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			String text = String.valueOf(obj2.getValue());
			Date date1 = (Date)obj.getValue();
			Date date2 = ((DateTimeValue)ValueParser.create(true).parse(text, Types.TIMESTAMP, 0)).getDate();
			obj2.cacheValue(date2);
			return date1.compareTo(date2);
		}
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return obj;
		}
	}
	
	/**
	 * Handles a String left operand against a Date. The mirror of DateOps, it parses the left
	 * String and passes the resulting Date to cacheValue on it.
	 */
	private static class StringToDateOps extends ObjectOps {
		public static StringToDateOps INSTANCE = new StringToDateOps();
		private StringToDateOps() {}
		
		/**
		 * Each call creates a new ValueParser, parses the text as Types.TIMESTAMP, and takes the
		 * Date from the DateTimeValue it returns. Parse failures propagate as ConnectorException.
		 */
		private Date parseDate(Object obj) throws ConnectorException {
			String text = String.valueOf(obj);
			return ((DateTimeValue)ValueParser.create(true).parse(text, Types.TIMESTAMP, 0)).getDate();
		}
		@Override
		public int compareOperands(DataValue obj, DataValue obj2) throws Exception {
			Date date1 = parseDate(obj.getValue());
			Date date2 = (Date)obj2.getValue();
			obj.cacheValue(date1);
			return date1.compareTo(date2);
		}
		/**
		 * Parses the String into a Date using the same rules as the comparison.
		 */
		@Override
		public DataValue convert(DataValue obj) throws Exception {
			return new SimpleDataValue(parseDate(obj.getValue()));
		}
	}

	/**
	 * Shared holders returned by fromSqlType and divide. They are created once, when this class is
	 * first used, so every caller receives the same instances.
	 */
	private static class EmptyValues {
		public static final DataValue ZERO_BYTE = new SimpleDataValue((byte)0);
		public static final DataValue ZERO_SHORT = new SimpleDataValue((short)0);
		public static final DataValue ZERO_INTEGER = new SimpleDataValue(0);
		public static final DataValue ZERO_LONG = new SimpleDataValue((long)0);
		public static final DataValue ZERO_FLOAT = new SimpleDataValue((float)0);
		public static final DataValue ZERO_DOUBLE = new SimpleDataValue((double)0);
		public static final DataValue EMPTY_STRING = new SimpleDataValue("");
		public static final DataValue TRUE_VALUE = new SimpleDataValue(true);
		/**
		 * Captured when EmptyValues is initialised, so every later request for a temporal default
		 * gets that same moment.
		 */
		public static final DataValue NOW = new SimpleDataValue(Calendar.getInstance().getTime());
		public static final DataValue ZERO_DECIMAL = new SimpleDataValue(BigDecimal.valueOf(0));
		public static final DataValue NULL_VALUE = new SimpleDataValue(null);
	}

	// Indexed by [left operand type ordinal][right operand type ordinal], in DataType order
	private static final Operations[][] OPERATIONS = new Operations[][] {
		{ ByteArithmeticOps.INSTANCE  , ByteShortOps.INSTANCE     , ByteIntegerOps.INSTANCE   , ByteLongOps.INSTANCE   , ByteFloatOps.INSTANCE   , ByteDoubleOps.INSTANCE  , ByteParsingOps.INSTANCE, ByteBooleanOps.INSTANCE, ObjectOps.INSTANCE, NegatedByteDecimalOps.INSTANCE, ObjectOps.INSTANCE }, 
		{ NegatedShortOps.INSTANCE  , ShortOps.INSTANCE        , ShortIntegerOps.INSTANCE  , ShortLongOps.INSTANCE  , ShortFloatOps.INSTANCE  , ShortDoubleOps.INSTANCE , StringShortOps.INSTANCE  , ShortBooleanOps.INSTANCE, ObjectOps.INSTANCE, NegatedShortBigDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedIntegerOps.INSTANCE, IntegerShortOps.INSTANCE  , IntegerOps.INSTANCE       , IntegerLongOps.INSTANCE  , IntegerFloatOps.INSTANCE , IntegerDoubleOps.INSTANCE, StringIntegerOps.INSTANCE, IntegerBooleanOps.INSTANCE, ObjectOps.INSTANCE, NegatedIntegerBigDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedLongOps.INSTANCE   , LongShortOps.INSTANCE     , LongIntegerOps.INSTANCE   , LongOps.INSTANCE       , LongFloatOps.INSTANCE    , LongDoubleOps.INSTANCE   , StringLongOps.INSTANCE   , LongBooleanOps.INSTANCE   , ObjectOps.INSTANCE, NegatedLongBigDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedFloatOps.INSTANCE  , FloatShortOps.INSTANCE    , FloatIntegerOps.INSTANCE  , FloatLongOps.INSTANCE  , FloatOps.INSTANCE       , FloatDoubleOps.INSTANCE  , StringFloatOps.INSTANCE  , FloatBooleanOps.INSTANCE  , ObjectOps.INSTANCE, NegatedFloatBigDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedDoubleOps.INSTANCE , DoubleShortOps.INSTANCE   , DoubleIntegerOps.INSTANCE , DoubleLongOps.INSTANCE , DoubleFloatOps.INSTANCE , DoubleOps.INSTANCE      , StringDoubleOps.INSTANCE , DoubleBooleanOps.INSTANCE , ObjectOps.INSTANCE, NegatedBigDecimalDoubleOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedByteParsingOps.INSTANCE, NegatedShortStringOps.INSTANCE, NegatedIntegerStringOps.INSTANCE, NegatedLongStringOps.INSTANCE , NegatedFloatStringOps.INSTANCE, NegatedDoubleStringOps.INSTANCE, StringOps.INSTANCE, StringBooleanOps.INSTANCE, StringToDateOps.INSTANCE, NegatedStringDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ NegatedByteBooleanOps.INSTANCE, NegatedShortBooleanOps.INSTANCE, NegatedIntegerBooleanOps.INSTANCE, NegatedLongBooleanOps.INSTANCE, NegatedFloatBooleanOps.INSTANCE, NegatedDoubleBooleanOps.INSTANCE, NegatedStringBooleanOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE, NegatedBooleanDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ ObjectOps.INSTANCE  , ObjectOps.INSTANCE     , ObjectOps.INSTANCE   , ObjectOps.INSTANCE   , ObjectOps.INSTANCE   , ObjectOps.INSTANCE  , DateOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE },
		{ ByteDecimalOps.INSTANCE, ShortBigDecimalOps.INSTANCE, IntegerBigDecimalOps.INSTANCE , LongBigDecimalOps.INSTANCE , FloatBigDecimalOps.INSTANCE, BigDecimalDoubleOps.INSTANCE, StringDecimalOps.INSTANCE , BigDecimalBooleanOps.INSTANCE, ObjectOps.INSTANCE, BigDecimalOps.INSTANCE, ObjectOps.INSTANCE },
		{ ObjectOps.INSTANCE  , ObjectOps.INSTANCE     , ObjectOps.INSTANCE   , ObjectOps.INSTANCE   , ObjectOps.INSTANCE   , ObjectOps.INSTANCE  , ObjectOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE, ObjectOps.INSTANCE }
	};
}
