package PriraTor;

import java.sql.Types;

/**
 * The ATN2 Function represents the ATN2 function.
 * <p>
 * <b>Syntax:</b> {@code ATN2(<float_expression>, <float_expression>)}
 * </p>
 * <p>
 * <b>Parameters:</b>
 * </p>
 * <p>
 * -- The first parameter.<br>
 * -- The second parameter.
 * </p>
 * <p>
 * <b>Return Value:</b>
 * </p>
 * <p>
 * The Atan2 of two specified numeric expression as a double-precision floating point number.
 * </p>
 * <p>
 * Example: SELECT ATN2(0, 3.14)
 * </p>
 * <p>
 * Result: 0.00
 * </p>
 *
 */
public class Atan2Function extends AbstractFunction {

    public Atan2Function() {
        // Name ATN2 with exactly two parameters and a DOUBLE result.
        super("ATN2", Types.DOUBLE, 2, 2);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        checkArguments(args);

        // Null arguments raise an error instead of defaulting to 0.0.
        if (args[0] == null || args[1] == null) {
            throw FunctionException.create("Function", "The parameter is not a valid value.", new Object[0]);
        }

        double y = Converter.toDouble(args[0], 0.0d);
        double x = Converter.toDouble(args[1], 0.0d);

        // First argument is y and second is x, so ATN2(0, 3.14) gives 0.
        return Math.atan2(y, x);
    }
}
