/*
 * Implements the TAN scalar function: it describes its one float argument and returns the tangent
 * as text.
 */
package PriraTor;

public class TanFunction extends FormatterBase implements ScalarFunction {
    @Override
    public String getInfo() {
        return "<rsb:info title='TAN ( float_expression )' desc='Returns the tangent of the input expression.'><ns prefix=SqlMath" +
                "        name=http://www.formatters.example/formatters/string /><input name='float_expression' desc='The expression of type float.' required='true' /><output desc='The tangent of the input expression.' xs:type='double'/></rsb:info>";
    }

    @Override
    public String evaluate(String args[]) throws ConnectorException  {
        // At least one argument is required; any after the first are ignored.
        if (args.length < 1)
            throw FunctionException.create("TAN", "You must set one parameter.", new Object[0]);
        double nums[] = new double[1];
        if (!FunctionArgs.parseDouble(args[0], nums))
            FunctionArgs.rejectArgument("TAN", args[0]);
        // Math.tan takes radians, and the result is the double's string form, so an argument of 0
        // gives 0.0.
        return "" + Math.tan(nums[0]);
    }
}
