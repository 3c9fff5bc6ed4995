package PriraTor;

import java.io.OutputStream;
import java.util.Enumeration;

/**
 *  This abstraction class represents an 'rsb:print' command and is responsible
 * for output of it's contained character data.
 *
 * @see CacheableElement
 */
public class PrintDirective implements CacheableElement {

    /*
     * Maximum length of a string literal chunk in generated code.
     */
    private static final int MAX_CHUNK_SIZE = 32768;

    /*
     *  Internal <code>StringBuffer</code> containing all of the character data
     * this object has received via appending.
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     *  Internal <code>Expression</code> used for processing the String that is
     * contained within this object if required.
     *
     * @see Expression
     */
    private Expression expression;

    /**
     * Internal reference to a specific flag that identifies whether this object
     * should be handling raw data output without any translation or parsing. If
     * <code>true</code> all of the text is sent without any processing,
     * otherwise the text is evaluated as an expression.
     */
    boolean literal = false;

    /**
     * The original TagContext information.
     */
    private TagContext source;

    /**
     * If true, the output is also written to the context's secondary output.
     */
    boolean printToFeed = false;

    /**
     * Creates the directive from the tag text and reads its attributes.
     */
    public PrintDirective(TagContext src)
        throws TagException {
        // src must not be null. Its text seeds the buffer, and its attributes are read below.
        source = src;
        buffer.append(source.text);

        Enumeration attribs = source.attributes.elements();

        while (attribs.hasMoreElements()) {
            Attribute a = (Attribute) attribs.nextElement();
            String name = a.getName();
            String val = a.getValue();

            // Attribute names match in any case. A value counts as true only when it reads true in
            // any case; anything else gives false.
            if (name.equalsIgnoreCase("printtofeed")) {
                printToFeed = val.toLowerCase()
                        .equals("true");
            } else if (name.equalsIgnoreCase("literal")) {
                literal = val.toLowerCase()
                       .equals("true");
            } else {
                throw new TagException("rsb:print",
                    "Unknown attribute \"" + name + "\".", source);
            }
        }
    }

    /**
     *  Appends a String to the internal <code>StringBuffer</code>.
     */
    void append(String data)
        throws ConnectorException {
        buffer.append(data);
    }

    /**
     * Resets the context, sets its content type from the tag and writes the
     * output of this directive.
     */
    @Override
    public void write(PageContext ctx) throws ConnectorException {
        ctx.reset();
        ctx.setContentType(source.type);
        PrintDirective.writeResult(this, ctx);
    }

    /**
     * Writes the output of this directive.
     *
     * @param pd
     *            The PrintDirective to write.
     * @param bctx
     *            The context in which the print directive needs to execute.
     */
    public static void writeResult(PrintDirective pd, PageContext bctx)
        throws ConnectorException {
        // Send the final result to the correct output stream.
        try {
            // Every failure below, including hex parse errors and ConnectorException, is rethrown
            // as a TagException tied to this tag.
            byte[] output = renderBytes(pd, bctx, bctx.getOptions().hexOutput);

            OutputStream out = bctx.getOutputStream();

            // A null output stream skips the main write, but the secondary copy is still written
            // when printToFeed is set.
            if (out != null) {
                out.write(output);
            }

            if (pd.printToFeed && (bctx.secondaryOutput != null)) {
                bctx.secondaryOutput.write(output);
            }
        } catch (Exception e) {
            throw new TagException("rsb:print", ProviderException.describe(e),
                pd.source);
        }
    }

    /**
     * Evaluates the directive to a byte array.
     *
     * @param pd
     *            The directive to be rendered as bytes.
     * @param bctx
     *            The context used for rendering.
     * @param toHex
     *            Selects the conversion used for the resulting bytes.
     * @return The byte array representing the source.
     */
    static byte[] renderBytes(PrintDirective pd, PageContext bctx,
        boolean toHex)
        throws ConnectorException {
        byte[] bytes = null;
        String text = renderString(pd, bctx);

        if (text != null) {
            if (toHex) {
                // Hex output needs pairs of hex digits in either case, so 0A1b becomes bytes 0x0A,
                // 0x1B. An odd length or a non-hex character throws IllegalArgumentException.
                bytes = java.util.HexFormat.of().parseHex(text);
            } else {
                bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }

        return bytes;
    }

    /**
     *  Returns the <code>String</code> representation of the character data
     * contained within the internal <code>StringBuffer</code> for this object.
     *
     * @see #append
     */
    public String getText() {
        return buffer.toString();
    }

    /**
     *  Returns the buffered text, evaluated as an expression unless the
     * directive is literal.
     */
    static String renderString(PrintDirective pd, PageContext bctx)
        throws ConnectorException {
        String text = "";

        if (pd.literal) {
            text = pd.buffer.toString();
        } else {
            // The expression is built once from the buffer and cached, so text appended after the
            // first evaluation is not seen by later renders.
            if (pd.expression == null) {
                pd.expression = new Expression(pd.buffer.toString(), pd.source,
                        false);
            }

            text = pd.expression.evaluate(bctx);
        }

        return text;
    }

    /**
     * Creates a new PrintDirective.
     *
     * @param text
     *            The text to print to output stream.
     * @param toFeed
     *            True to also copy output to feed data.
     * @param isLiteral
     *            True to output exact text. False will interpret text
     *            as an expression.
     */
    public PrintDirective(String text, boolean toFeed, boolean isLiteral)
        throws TagException {
        // No tag context is given here, so source stays null.
        buffer.append(text);
        printToFeed = toFeed;
        literal = isLiteral;
    }

    /**
     * Generates code if the visitor is a KeywordContext; otherwise reports the
     * directive as unsupported.
     *
     * @param obj
     *            the visitor.
     */
    @Override
    public void visit(Evaluable obj) throws ConnectorException {
        if (obj instanceof KeywordContext) {
            generateCode((KeywordContext) obj);
        } else {
            obj.reportUnsupported("rsb:print");
        }
    }

    /**
     * Writes the code that executes this directive.
     *
     * @param kctx
     *            the code generation context.
     */
    private void generateCode(KeywordContext kctx) throws ConnectorException {
        // add in a comment the template text of this element
        kctx.comment(buffer.toString()).newline();

        // Text up to MAX_CHUNK_SIZE characters goes inline as one literal argument. Longer text is
        // built in a temporary variable chunk by chunk, so 70000 characters give chunks of 32768,
        // 32768 and 4464.
        if (buffer.length() <= PrintDirective.MAX_CHUNK_SIZE) {
            kctx.write("RSBPrintKeyWord.Exec(");
            // inject a call passing in the buffered text
            kctx.call("RSBPrintKeyWord", // className
                        buffer.toString(), // first parm.
                        Boolean.valueOf(printToFeed), // second
                                                      // parm.
                        Boolean.valueOf(literal)) // third
                                                  // parm.
                .write(", ");
            kctx.argumentList()
                .write(")").endStatement();
        } else {
            // tempory variable to represent the buffer during the
            // dispatch
            TempVariable var = new TempVariable();
            // The name is made unique so that several large directives in one output do not clash.
            var.name = kctx.uniqueName("buffer");

            // initialize with an empty string
            kctx.write("String ")
                .write(var.name)
                .write(" = \"\"")
                .endStatement();

            // break up the string into fixed length string chunks
            for (int idx = 0; idx < buffer.length();
                    idx += PrintDirective.MAX_CHUNK_SIZE) {
                // add each chunk as part of the dispatch generation
                kctx.write(var.name)
                    .write(" += ")
                    .writeLiteral(buffer.substring(idx,
                            Math.min(buffer.length(),
                                idx + PrintDirective.MAX_CHUNK_SIZE)))
                    .endStatement();
            }

            kctx.write("RSBPrintKeyWord.Exec(");
            // inject a call passing in the temporary variable
            kctx.call("RSBPrintKeyWord", // keywordName
                        var, // first parm
                        Boolean.valueOf(printToFeed), // second parm
                        Boolean.valueOf(literal)) // third
                                                  // parm
                .write(", ");
            kctx.argumentList()
                .write(")").endStatement(); // write out end
        }
    }
}
