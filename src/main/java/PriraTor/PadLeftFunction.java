package PriraTor;

/**
 * Left-justifies the value by padding its right-hand side.  The function
 * accepts two parameters, the total width of the resulting value and the optional character used to pad the value.  If the
 * character is not specified, the function will use a space.
 * 
 *
 */
public class PadLeftFunction extends FormatterBase implements ScalarFunction {
	@Override
	public String getInfo() {
		return new StringBuilder("<rsb:info title='[rss:attr | ").append(StringUtils.nameOf(this))
				.append("(integer_width[, character])]' desc='Returns the attribute value left-justified in a string of length specified by the first parameter. Padding is done using the fillchar specified by the second parameter.'>")
				.append("<ns prefix=String         name=http://formatters.example/formatters/string />")

				.append("<input name='width'     desc='The total width of the output string.' required='true'/>")
				.append("<input name='character' desc='The optional character used for padding. The default is a space.' default=' ' />")
				.append("<output desc='The string left justified with the required padding.  The original string is returned if the requested width is less than length of the attribute.'/>")
				.append("</rsb:info>")
				.toString();
	}
	
	@Override
	public String format (String value, String[] params) throws ConnectorException {
		// The width parameter is required; the pad character is optional.
		if (params.length < 1) {
			throw new ConnectorException(StringUtils.nameOf(this), "You must set at least one parameter.");
		}
		
		char toPad = ' ';
		if (params.length > 1) {
			// Only the first character of the second parameter is used; an empty string here
			// throws.
			toPad = params[1].charAt(0);
		}
		
		// A non-numeric width becomes 0, which returns the value unchanged.
		int width = StringUtils.toInt(params[0], 0);
		if (value.length() < width) {
			// Pads on the right: "ab" with width 5 and '*' gives "ab***".
			int needed = width - value.length();
			//generate a string of N characters
			String padding = "";
			for (int i=0; i<needed; i++) {
				padding += toPad;
			}
			return value + padding;
		} else
			return value;
	}
	

}
