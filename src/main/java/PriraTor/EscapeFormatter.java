/*
 * Puts an escape character in front of each occurrence of a target character in the value. Only
 * the first character of each of the two parameters is used. When the escape and target characters
 * are the same, a doubled target is kept as it is rather than escaped again.
 */
package PriraTor;

public class EscapeFormatter extends FormatterBase implements ScalarFunction {

    @Override
    public String getInfo() {
        return "<rsb:info " +
               "title='[rss:attr | escapecharacter(toescape, escapewith)]' " +
               "desc='Escapes toescape with escapewith.'>" +
               "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
               "<input name='toescape' desc='The character to escape.' required='true' />" +
               "<input name='escapewith' desc='The character to escape the character.' required='true' />" +
               "<output desc='The escaped string.'/>" + "</rsb:info>";
    }

    /***
     * Escapes a character with another.
     */
    @Override
    public String format(String val, String[] parms)
        throws ConnectorException {
        // If escape character not given throw exception
        if (parms.length < 2) {
            throw new ConnectorException(StringUtils.nameOf(this),
                "You passed an incorrect number of arguments to " +
                StringUtils.nameOf(this));
        }

        String escaped = "";
        String escapeChar;
        String escapeWith;
        int i;

        // Make sure both characters are given
        if ((parms[0].length() <= 0) || (parms[1].length() <= 0)) {
            // Empty parameters are rejected because charAt(0) is read from both of them below; any
            // parameters beyond the first two are ignored.
            throw new ConnectorException(StringUtils.nameOf(this),
                "You passed incorrect arguments to " +
                StringUtils.nameOf(this));
        }

        escapeChar = parms[0];
        escapeWith = parms[1];

        for (i = 0; i < val.length(); i++) {
            // Check for ESCAPE, check for DOUBLE ESCAPE for 1 char escape else
            // if match insert ESCAPE
            if (val.charAt(i) == escapeChar.charAt(0)) {
                if ((i + 1) < val.length()) {
                    // The pair is copied unescaped only when the next character is also the target
                    // and the escape equals the target. For example, with both set to ', it's
                    // becomes it''s but it''s stays unchanged. With escape \ and target ', a''b
                    // becomes a\'\'b.
                    if (val.charAt(i + 1) != escapeChar.charAt(0) || escapeWith.charAt(0) != escapeChar.charAt(0)) {
                        escaped = escaped + escapeWith.charAt(0);
                        escaped = escaped + val.charAt(i);
                    } else {
                        escaped = escaped + val.charAt(i) + val.charAt(i + 1);
                        i++;
                    }
                } else {
                    // A target in the last position is always escaped; for example, with both set
                    // to ', ab' becomes ab''.
                    escaped = escaped + escapeWith.charAt(0);
                    escaped = escaped + val.charAt(i);
                }
            } else {
                escaped = escaped + val.charAt(i);
            }
        }

        // Return the processed string to the caller
        return escaped;
    }
}
