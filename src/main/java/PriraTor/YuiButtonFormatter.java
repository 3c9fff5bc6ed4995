/*
 * Renders a YUI button from the id, label, callback and href parameters: stylesheet and script
 * tags, an inline script that creates the button once the DOM is ready, and an empty holder div it
 * renders into. Every parameter value is escaped before it goes into the script or the attribute.
 */
package PriraTor;

public class YuiButtonFormatter extends FormatterBase implements ScalarFunction {

	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | yuibutton(id[, label][, callback][, href])]' desc='Creates a button UI element.'>" +
				"<ns prefix=HTML             " +
				"name=http://www.examplesoft.example/formatters/html " +
				"/>" +
				"<input name='id' desc='Unique Id for the button element.' required='true' default=''/>" +
				"<input name='label' desc='The optional label of the button.' default=''/>" +
				"<input name='callback' desc='The optional name of a JavaScript function to call on click.'" +
				" default=''/>" +
				"<input name='href' desc='The optional destination of the button click event. If not specified a submit button is created.'" +
				" default=''/>" +
				"<output desc='YUI button element.'/>" +
				"</rsb:info>";
	}

	@Override
	public String format(String[] values, String[] params)
    throws ConnectorException {
		String toReturn = "";
		String label = "";
		String id = "";
		String type = "submit";
		String href = "";
		String callback = "";

		// An id is required because it names the button, its value and its holder element.
		if (params.length < 1 ) {
			throw new ConnectorException(StringUtils.nameOf(this), "YuiSplitButton Formatter requires an Id parameter.");
		}
		if (params.length > 0) id = params[0];
		if (params.length > 1) label = params[1];
		// A fourth parameter switches the button from submit to link, e.g. params
		// "b1","Go","","/next" give type link with href /next.
		if (params.length > 3) {
			type = "link";
			href = params[3];
		}
		if (params.length > 2) callback = params[2];

		toReturn += ScriptTagBuilder.buildScriptTags("/build/menu/assets/skins/sam/menu.css," +
				"/build/button/assets/skins/sam/button.css", "css");
		toReturn += ScriptTagBuilder.buildScriptTags("/build/yahoo-dom-event/yahoo-dom-event.js," +
				"/build/container/container_core-min.js," +
				"/build/menu/menu-min.js," +
				"/build/element/element-min.js," +
				"/build/button/button-min.js", "javascript");

		toReturn += ScriptTagBuilder.buildScriptTags("clearBody", "clearBody");

		StringBuffer sb = new StringBuffer();
		sb.append("</div>\r\n");
		sb.append("<script>\r\n");

		sb.append("    YAHOO.util.Event.onDOMReady(function(){\r\n");

		sb.append("        var button = new YAHOO.widget.Button({\r\n");
		sb.append("            type: '" + jsString(type) + "',\r\n");
		sb.append("            label: '" + jsString(label) + "',\r\n");
		sb.append("            id: '" + jsString(id) + "',\r\n");
		sb.append("            name: '" + jsString(id) + "',\r\n");
		// Link buttons get the href; submit buttons get a value of the id plus "value", e.g. id b1
		// gives b1value.
		if (type.toLowerCase().equals("link")) sb.append(" href: '" + jsString(href) + "',\r\n");
		else sb.append(" value: '" + jsString(id + "value") + "',\r\n");
		// The container id matches the holder div appended below, e.g. b1Holder.
		sb.append("container: '" + jsString(id + "Holder") + "'\r\n");
		sb.append("});\r\n");

		if (!StringUtils.isEmpty(callback)) {
			// The callback is looked up by name on window, so it must be a global function.
			sb.append("button.on('click', window['" + jsString(callback)  + "']);\r\n");
		}

		sb.append("});\r\n");

		sb.append("</script>\r\n");

		sb.append("<div id='" + htmlAttr(id + "Holder") + "'></div>\r\n");
		toReturn += sb.toString();

		return toReturn;
	}

	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Entity-encodes the five HTML-special characters for an attribute value, e.g. a&b becomes
	 * a&amp;b; null turns into the text "null".
	 */
	private static String htmlAttr(String s) {
		String v = String.valueOf(s);
		StringBuilder out = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
