package PriraTor;

import java.sql.Types;
import java.util.Iterator;
import java.util.Vector;

/** 
 JSON_AVG: returns the average of the non-null numeric values collected from the arguments,
 or 0 when there are none.
*/
public class JsonAvgFunction extends AbstractFunction {

	public JsonAvgFunction() {
		// Registers the name JSON_AVG with its numeric settings.
		super("JSON_AVG", Types.DOUBLE, 1, 2);
	}

	@Override
	public Object evaluate(Object[] params) throws Exception {
		checkArguments(params);

		String[] texts = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			texts[i] = converter.toText(params[i], null);
		}

		Vector elements = JsonValues.collect(texts);
		double sum = 0;
		int count = 0;
		for (Iterator e = elements.iterator(); e.hasNext();) {
			Object element = e.next();
			// Null elements are skipped and do not count toward the divisor.
			if (element == null) {
				continue;
			}

			count++;

			String val = (String) element;
			try {
				sum += Double.parseDouble(val);
			} catch (Exception ex) {
				throw FunctionException.create(
						"Function",
						java.text.MessageFormat.format("The value {0} is not a numeric.",
								new Object[] { val }), new Object[0]);
			}
		}

		// Stops a division by zero; sum is 0 here.
		if (count == 0) {
			return sum;
		}

		return sum / count;
	}

}
