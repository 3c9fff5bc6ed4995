/*
 * Implements the SQL CHARINDEX scalar function. It checks the argument count and hands the search
 * to a shared IndexOfFormatter. getInfo returns the markup describing the signature, and evaluate
 * reorders the SQL arguments into the formatter's value-plus-parameters form.
 */
package PriraTor;

/**
 The CharIndex function returns the starting position of the specified expression in character string.
*/
public class CharIndexFunction extends FormatterBase implements ScalarFunction {
	/**
	 * One formatter instance serves every CharIndexFunction, and evaluate passes all its inputs in
	 * as arguments.
	 */
	private static final IndexOfFormatter EVALUATOR = new IndexOfFormatter();

	@Override
    public String getInfo() {
        return "<rsb:info title='CHARINDEX(expressionToFind ,expressionToSearch [,start_location ])' desc='Returns the starting position of the specified expression in the character string.'>"
                + "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />"
                + "<input name='expressionToFind' desc='The character expression to find.' req=true/>"
                + "<input name='expressionToSearch' desc='The character expression, typically a column, to search.' req=true/>"
                + "<input name='start_location' desc='The optional character position to start searching for expressionToFind in expressionToSearch.'/>"
                + "<output desc='The starting position if found. Otherwise, returns -1.' xs:type='int'/>"
                + "</rsb:info>";
    }

	@Override
    public String evaluate(String[] args) throws ConnectorException {
        if(args.length < 2) {
			throw FunctionException.create(StringUtils.nameOf(this), "You must set at least two parameters.", new Object[0]);
		}

		if(args.length > 3) {
			throw FunctionException.create(StringUtils.nameOf(this), "You can set at most three parameters.", new Object[0]);
		}

		// The searched string becomes the formatter's value and the text to find becomes its first
		// parameter, so CHARINDEX('b', 'abc') turns into format("abc", {"b"}), with start_location
		// as a second parameter when given.
		if(args.length == 2) {
			return EVALUATOR.format(args[1], new String[]{args[0]});
		}

		return EVALUATOR.format(args[1], new String[]{args[0], args[2]});
    }
}
