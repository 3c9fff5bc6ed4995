package PriraTor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class WebPiecesTest {
	@Test
	void mimeHeadersParseFoldedQuotedAndNamelessLines() {
		Vector<MimeHeader> headers = new Vector<>();
		MimeHeaders.parseHeaders(headers, "Content-Type: text/plain\r\nSubject: one\r\n two\r\n: more\r\nbogus\r\n\"a:b\" c:  v \r\n");
		assertEquals(3, headers.size());
		assertEquals("one\r\n two\r\n more", MimeHeaders.getHeaderValue(headers, "SUBJECT"));
		assertEquals("\"a:b\" c", headers.get(2).getName());
		assertEquals("v", headers.get(2).getValue());
		assertTrue(MimeHeaders.containsHeader(headers, "content-type"));
		assertFalse(MimeHeaders.containsHeader(headers, "bogus"));
		assertEquals("", MimeHeaders.getHeaderValue(headers, "X-None"));
		assertNull(MimeHeaders.findHeader(null, "Subject"));
		assertEquals("Content-Type: text/plain\r\nSubject: one\r\n two\r\n more\r\n\"a:b\" c: v\r\n", MimeHeaders.formatHeaders(headers));
		assertEquals("a b\r\nc", MimeHeaders.unfoldHeaders("a\r\n b\r\nc\r\n"));

		MimeHeaders.parseHeaders(headers, "");
		assertTrue(headers.isEmpty());
		assertThrows(NoSuchElementException.class, () -> MimeHeaders.parseHeaders(headers, ": orphan"));
	}

	static class LogLines extends LogWriter {
		final StringBuilder lines = new StringBuilder();

		@Override
		public void logLine(int level, String pfx, String line) {
			lines.append(level).append(' ').append(line).append('\n');
		}
	}

	@Test
	void digestPipeHashesTheLastProcessorsOutput() {
		DigestPipe pipe = new DigestPipe();
		pipe.processors.addAll(Arrays.asList(new XmlProcessor(), new XmlProcessor()));
		LogLines log = new LogLines();
		log.setLevel(3);
		pipe.setLogger(log);
		pipe.setHashAlgorithm("sha256");

		pipe.onOutput(0, "<a/>");
		pipe.onComplete(0);
		pipe.onOutput(1, "ab");
		pipe.onOutput(1, "c\u00e9");
		pipe.onComplete(1);
		assertEquals("IT8g8DJ1zhW4xhWJlMMk3JORFM4PSk5W0YPWei5fRjY=", pipe.result.getText());
		assertEquals(4, pipe.getLength());

		ProviderException e = assertThrows(ProviderException.class, () -> pipe.setHashAlgorithm("MD5"));
		assertEquals(602, e.getCode());
		assertEquals("The hash algorithm 'MD5' is not supported.", e.getMessage());
		pipe.dumpLog();
		assertEquals("1 The digest method of the pipe is sha256.\n1 There are 2 XML processors.\n1 Input for processor 0:\n1 \n"
				+ "1 Input for processor 1:\n1 <a/>\n3 Output for the last processor:\n3 abc\u00e9\n1 The digest value of the pipe:\n"
				+ "1 IT8g8DJ1zhW4xhWJlMMk3JORFM4PSk5W0YPWei5fRjY=\n", log.lines.toString());
		assertEquals("", pipe.processors.get(1).getInputLog());

		pipe.setHashAlgorithm("SHA512");
		pipe.onOutput(1, "abc");
		pipe.onComplete(1);
		assertEquals("3a81oZNherrMQXNJriBBMRLm+k6JqX6iCp7u5ktV05ohkpkqJ0/BqDa6PCOj/uu9RU1EI2Q86A4qmslPpUyknw==", pipe.result.getText());
	}

	@Test
	void yuiButtonEmitsIncludesScriptAndHolder() throws Exception {
		String html = new YuiButtonFormatter().format(new String[0], new String[] { "save", "Save", "onSave" });
		assertTrue(html.startsWith("<link rel='stylesheet' type='text/css' href='http://yui.yahooapis.com/2.8.0r4/build/menu/assets/skins/sam/menu.css'/>\r\n"
				+ "<link rel='stylesheet' type='text/css' href='http://yui.yahooapis.com/2.8.0r4/build/button/assets/skins/sam/button.css'/>\r\n"
				+ "<script type='text/javascript' src='http://yui.yahooapis.com/2.8.0r4/build/yahoo-dom-event/yahoo-dom-event.js'></script>\r\n"), html);
		assertTrue(html.contains("button-min.js'></script>\r\n<script>YAHOO.util.Event.onDOMReady(function(){  document.body.className = 'yui-skin-sam';});</script>"), html);
		assertTrue(html.endsWith("</style></div>\r\n<script>\r\n    YAHOO.util.Event.onDOMReady(function(){\r\n        var button = new YAHOO.widget.Button({\r\n"
				+ "            type: 'submit',\r\n            label: 'Save',\r\n            id: 'save',\r\n            name: 'save',\r\n"
				+ " value: 'savevalue',\r\ncontainer: 'saveHolder'\r\n});\r\nbutton.on('click', window['onSave']);\r\n});\r\n</script>\r\n"
				+ "<div id='saveHolder'></div>\r\n"), html);

		String link = new YuiButtonFormatter().format(new String[0], new String[] { "a'b", "<Go>", "", "/next" });
		assertTrue(link.contains("type: 'link',\r\n            label: '\\u003cGo\\u003e',\r\n            id: 'a\\u0027b',\r\n"), link);
		assertTrue(link.contains(" href: '/next',\r\ncontainer: 'a\\u0027bHolder'\r\n});\r\n});\r\n"), link);
		assertTrue(link.endsWith("<div id='a&#39;bHolder'></div>\r\n"), link);

		assertEquals("YuiSplitButton Formatter requires an Id parameter.",
				assertThrows(ConnectorException.class, () -> new YuiButtonFormatter().format(new String[0], new String[0])).getMessage());
	}

	@Test
	void connectionAttributesAnswerTheRsbNames() throws Exception {
		PageContext page = new PageContext();
		ConnectionAttributes rsb = new ConnectionAttributes(page);
		rsb.defaultUser = "guest";
		assertEquals("guest", rsb.getAttributeValue("AuthUser", false));
		page.runtime.scripts.push(new ScriptFrame("/srv/app/a/b.rsb"));
		page.runtime.rootPath = "/srv/app/";
		assertEquals("/srv/app/a/b.rsb", rsb.getAttributeValue("script", false));
		assertEquals("/srv/app/a/b.rsb", rsb.getAttributeValue("Script", false));

		ConfigUtil.setWebContext(new RequestContext(null, null, null));
		try {
			assertEquals("~/a/b.rsb", rsb.getAttributeValue("script", false));
			page.runtime.scripts.push(new ScriptFrame("/x/srv/app/c.rsb"));
			assertEquals("/x/srv/app/c.rsb", rsb.getAttributeValue("script", false));
		} finally {
			ConfigUtil.setWebContext(null);
		}

		rsb.setAttribute("templateCacheFile", "ignored");
		assertNull(rsb.getAttributeValue("templateCacheFile", false));
		CacheFile file = new CacheFile("k0", -1, "default", null);
		page.output = new CacheOutputStream(new ByteArrayOutputStream(), file, page);
		rsb.setAttribute("TemplateCacheFile", "page.html");
		rsb.setAttribute("templateCacheKey", "k1");
		assertEquals("page.html", rsb.getAttributeValue("templatecachefile", false));
		assertEquals("k1", rsb.getAttributeValue("TEMPLATECACHEKEY", false));
		rsb.setAttribute("templateCacheKey", "NULL");
		assertNull(file.getKey());
		assertEquals("The attribute script cannot be set.",
				assertThrows(ConnectorException.class, () -> rsb.setAttribute("script", "x")).getMessage());
		assertNull(rsb.getAttributeValue("other", false));
		assertEquals("*", ((ConnectionAttributes) rsb.createChild("*", false)).schemaPattern);
		assertEquals("a*", ((ConnectionAttributes) rsb.createChild("a*", false)).schemaPattern);
	}
}
