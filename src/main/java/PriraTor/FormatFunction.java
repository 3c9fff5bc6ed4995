package PriraTor;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 Formats a value as a date or, failing that, as a number; otherwise returns the value unchanged.
*/
public class FormatFunction extends FormatterBase implements ScalarFunction {
	
	@Override
    public String getInfo() {
        return "<rsb:info title='FORMAT(value, format)' desc='Returns the value formatted with the specified format.'>"
        		+ "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
                + "<input name='value' desc='The string to format.' req='true' />"
                + "<input name='format' desc='The string specifying the syntax of the date format.' req='true'/>"
                + "<output desc='The formatted string.'/>"
                + "</rsb:info>";
    }
	
	@Override
    public String evaluate(String[] args) throws ConnectorException {
    	if(args == null || args.length != 2) {
			throw FunctionException.create(StringUtils.nameOf(this), "Two parameters are required.", new Object[0]);
		}

		String val, format;
		val = args[0];
		format = args[1];

		// The date is tried first, so a value that parses as a date never gets number formatting.
		try {
			return DateTimeValue.parse(val).format(format);
		} catch (Exception ex) {
			// Not a date; try a number.
		}

		try {
			// Parsing uses the default locale, so group and decimal separators depend on it.
			Number n = NumberFormat.getNumberInstance().parse(val);
			DecimalFormat decimalFormat = new DecimalFormat(format);
			return decimalFormat.format(n);
		} catch(Exception ex2) {
			// Not a number either.
		}
		
		// Values that are neither dates nor numbers, or use a bad pattern, come back unchanged.
		return val;
    }
}
