/*
 * Concatenates every value of an attribute, placing the delimiter between neighbouring values but
 * not after the last one.
 */
package PriraTor;

public class JoinFormatter extends FormatterBase implements ScalarFunction {

    @Override
    public String getInfo() {
        return "<rsb:info " +
               "title='[rss:attr | print([delim])]' " +
               "desc='Returns a string with all the values of the attribute concatenated using the specified delimiter.'>" +
               "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
               "<input name='delim' desc='The optional delimiter to separate values with. Default is a comma.' default=','/>" +
               "<output desc='The concatenated values.'/>" + "</rsb:info>";
    }

    /***
     * Joins the values using the delimiter.
     */
    @Override
    public String format(String[] vals, String[] parms)
        throws ConnectorException {
        // At least one value is required
        if ((vals == null) || (vals.length < 1)) {
            // A null or empty value array is rejected rather than producing an empty string.
            throw new ConnectorException(StringUtils.nameOf(this),
                "Attribute value is required.");
        }

        String delimiter = ",";

        // A null or empty parameter array keeps the comma. An empty first parameter joins with no
        // separator, so a, b, c gives abc, while the default gives a,b,c.
        if ((parms != null) && (parms.length > 0)) {
            delimiter = parms[0];
        }

        String result = "";
        int i = 0;

        while (i < vals.length) {
            // Because of string concatenation, a null element appears as the text null.
            result += vals[i] + ((i == (vals.length - 1)) ? "" : delimiter);
            i++;
        }

        // Return the processed string to the caller
        return result;
    }
}
