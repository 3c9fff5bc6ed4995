/*
 * Splits the attribute value on the delimiter parameter and returns the token at a 1-based index,
 * where negative indexes count from the end. Out-of-range indexes, index 0 and an empty value give
 * "". getInfo returns the markup that describes the formatter's inputs and output.
 */
package PriraTor;

public class SplitFormatter extends FormatterBase
  implements ScalarFunction
{
  @Override
  public String getInfo()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info title='[rss:attr | ");
    sb.append(StringUtils.nameOf(this));
    sb.append("(delimiter, integer_index)]' ");
    sb.append("desc='Splits the string represented by the attribute value into tokens delimited by the first parameter and returns the token at the index specified by the second parameter; counts from the left.'");
    sb.append(">");
    sb.append("<ns prefix=String         name=http://www.formatters.example/formatters/string />");
    sb.append("<input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' />");
    sb.append("<input name='index' desc='The index of the token requested where the first token is at index 1.' required='true' />");
    sb.append("<output desc='The requested token.'/>");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String format(String value, String[] params)
    throws ConnectorException
  {
    // Both the delimiter and the index are required.
    if (params.length < 2) {
      throw new ConnectorException(StringUtils.nameOf(this), "You must set two parameters.");
    }

    // An index that cannot be parsed is treated as 1.
    int i = StringUtils.toInt(params[1], 1);

    if ((i == 0) || (StringUtils.isEmpty(value))) {
      return "";
    }

    // An empty delimiter falls back to a single space.
    String[] tokens = StringUtils.split(value, false, StringUtils.isEmpty(params[0]) ? " " : params[0]);

    // For "a,b,c" with delimiter "," the count is 3. Index 2 gives tokens[1] = "b", -1 gives 3 - 1
    // = 2 = "c", -3 gives "a", and 4 or -4 give "".
    int count = tokens.length;

    // negative indexes count from the end
    if ((i >= 1) && (i <= count))
      --i;
    else if ((i < 0) && (count + i >= 0))
      i = count + i;
    else {
      return "";
    }
    return tokens[i];
  }
}
