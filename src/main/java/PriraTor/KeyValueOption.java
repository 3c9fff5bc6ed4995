/*
 * Parses one keyword token of the form name[subscript]=value in the constructor, then offers typed
 * views of it. The constructor splits at the first '=', strips surrounding quotes, optionally
 * unescapes them, and lifts a bracketed subscript out of the name. The value getters convert the
 * stored text on every call; getIntValue instead parses the subscript and caches it.
 */
package PriraTor;

/** 
 Represents a keyword/value pair, and their methods.
*/
public class KeyValueOption {
    private String name = "";

    private String value = "";

    private boolean valueless = false;

    /**
     * A value of -1 means not parsed or not parsable, so getIntValue retries the parse until it
     * yields a non-negative number.
     */
    private int cachedInt = -1;

    private String subscript = "";    

    public KeyValueOption(String token) {
        this(token, false);
    }

    // When unescape is set, \r, \n and \t inside a quoted value are unescaped.
    public KeyValueOption(String token, boolean unescape) {
        // A null or empty token leaves every field at its default: empty name and value, and not
        // valueless.
        if(token == null || token.length() == 0) {
            return;
        }
        int equalsPos = token.indexOf("=");
        if(equalsPos == -1) {
            valueless = true;
            name = token.trim();
        } else {
            name = token.substring(0, equalsPos).trim();
            // When '=' is the last character, as in "Name=", value stays empty.
            if(equalsPos < (token.length() - 1)) {
                value = token.substring(equalsPos + 1).trim();
            }

            // Trims leading and trailing quote marks.
            if(value.startsWith("\"")) {
                int endPos = value.length();
                // For a value that is only one quote, endPos stays 1 and substring(1, 1) gives an
                // empty string. Without endPos > 1, the closing-quote test would match that same
                // quote, and substring(1, 0) would throw.
                if(endPos > 1 && value.charAt(endPos - 1) == '"') {
                    endPos--;
                }
                value = value.substring(1, endPos);

                if(unescape) {
                    StringBuffer unescaped = new StringBuffer();
                    for(int i = 0; i < value.length(); i++) {
                        // A backslash as the last character has nothing to escape and is kept. Any
                        // other escaped character, such as a quote, is kept without its backslash.
                        if(value.charAt(i) == '\\' && (i + 1) < value.length()) {
                            i++;
                            if(value.charAt(i) == 'r') {
                                unescaped.append('\r');
                            } else if(value.charAt(i) == 'n') {
                                unescaped.append('\n');
                            } else if(value.charAt(i) == 't') {
                                unescaped.append('\t');
                            } else {
                                unescaped.append(value.charAt(i));
                            }
                        } else {
                            unescaped.append(value.charAt(i));
                        }
                    }
                    value = unescaped.toString();
                }
            }
        }

        // For example, "Col[ 2 ]x=5" gives subscript "2" and name "Colx". A missing ']' makes the
        // subscript run to the end of the name.
        int subscriptPos = name.indexOf("[");
        if(subscriptPos != -1) {
            int subscriptEndPos = name.indexOf("]", subscriptPos);
            if(subscriptEndPos < 0) {
                subscriptEndPos = name.length();
            }
            if(subscriptEndPos != subscriptPos) {
                subscript = name.substring(subscriptPos + 1, subscriptEndPos)
                        .trim();
            }
            name = name.substring(0, subscriptPos)
                    + ((subscriptEndPos == name.length()) ? "" : name
                            .substring(subscriptEndPos + 1));
        }
    }

    /**
     * Reads the subscript, not the value; a failed parse is swallowed and -1 is returned.
     */
    public int getIntValue() {
        if(cachedInt < 0) {
            try {
                cachedInt = Integer.parseInt(subscript);
            } catch(Exception e) {
            }
        }
        return cachedInt;
    }

    public boolean isValueless() {
        return valueless;
    }

    public boolean matches(String other) {
        return StringUtils.equalsIgnoreCase(name, other);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValueText() {
        return value;
    }

    /** 
     Gets the boolean value for this keyword: 1, yes or true and 0, no or false.
    */
    public boolean getBooleanValue() throws OptionException {
        // Matches the words in any case and ignores surrounding spaces, so " Yes " is true;
        // anything else, including an empty value, raises error 202.
        String s = value.toLowerCase().trim();
        if(s.equals("1") || s.equals("yes") || s.equals("true")) {
            return true;
        } else if(s.equals("0") || s.equals("no") || s.equals("false")) {
            return false;
        } else {
            throw new OptionException(202, "Error parsing boolean value \""
                    + name + "\": [" + value + "]");
        }
    }

    /** 
     Gets the integer value for this keyword; a 0x prefix marks a hexadecimal value.
    */
    public int getIntegerValue() throws OptionException {
        String s = value.toLowerCase().trim();
        try {
            // For "0x1F", the digits after the prefix are read as hex, giving 31, and the long
            // result is narrowed with a plain cast. Any parse failure becomes error 202.
            if(s.startsWith("0x")) {
                return (int)StringUtils.parseHexLong(s.substring(2));
            } else {
                return Integer.parseInt(s);
            }
        } catch(Exception e) {
            throw new OptionException(202, "Error parsing integer value "
                    + "\"" + name + "\": [" + value + "]");
        }
    }

    /** 
     Gets the long value for this keyword; a 0x prefix marks a hexadecimal value.
    */
    public long getLongValue() throws OptionException {
        String s = value.toLowerCase().trim();
        try {
            if(s.startsWith("0x")) {
                return StringUtils.parseHexLong(s.substring(2));
            } else {
                return Long.parseLong(s);
            }
        } catch(Exception e) {
            throw new OptionException(202, "Error parsing long value " + "\""
                    + name + "\": [" + value + "]");
        }
    }
}
