/*
 * Divides the numeric attribute value by an optional parameter that defaults to 2 and returns the
 * formatted quotient. getInfo returns the markup that describes the formatter's title, namespace,
 * input and output.
 */
package PriraTor;

public class DivideFormatter extends FormatterBase
  implements ScalarFunction
{
  @Override
  public String getInfo()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(StringUtils.nameOf(this));
    sb.append("([value])]' ");
    sb.append("desc='Returns the result of dividing the numeric attribute value by the specified value of the parameter.'");
    sb.append(">");
    sb.append("<ns prefix=Math             name=http://www.formatters.example/formatters/math />");
    sb.append("<input name='value' desc='The optional numeric value to divide the numeric attribute value by. Default is 2.' default='2'/>");
    sb.append("<output desc='The results of dividing the numeric attribute value with the specified parameter value.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String format(String value, String[] params)
    throws ConnectorException
  {
    // A value that cannot be parsed becomes 0, and a divisor that cannot be parsed stays 2. For
    // example, "9" with params {"4"} gives 9 / 4 = 2.25. A divisor of "0" is double division, so
    // it yields Infinity or NaN rather than an exception.
    double dividend = StringUtils.toDouble(value, 0.0D);
    double divisor = 2.0D;

    if ((params != null) && (params.length > 0)) {
      divisor = StringUtils.toDouble(params[0], 2.0D);
    }
    return StringUtils.formatNumber(dividend / divisor);
  }
}
