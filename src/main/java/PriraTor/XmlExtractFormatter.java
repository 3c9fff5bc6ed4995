package PriraTor;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlExtractFormatter extends FormatterBase {
	@Override
	public String getInfo() {
		return info("XML_EXTRACT(xml, xpath)", "Returns the text that the XPath expression selects in the XML.", "string");
	}

	@Override
	public String evaluate(String[] args) throws ConnectorException {
		if (!checkArgs(args, 2, 2))
			return null;
		Document doc;
		try {
			// The default factory is not namespace-aware, so the XPath must name elements without
			// prefixes.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(args[0])));
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new FunctionException(StringUtils.nameOf(this), "The value is not valid XML: " + ProviderException.describe(e));
		}
		try {
			// Gives the string value of the selection: the text of the first node when several
			// match, and an empty string when none does.
			return XPathFactory.newInstance().newXPath().evaluate(args[1], doc);
		} catch (XPathExpressionException e) {
			// An XPath that cannot be compiled is reported as a bad argument.
			FunctionArgs.rejectArgument(StringUtils.nameOf(this), args[1]);
			return null;
		}
	}
}
