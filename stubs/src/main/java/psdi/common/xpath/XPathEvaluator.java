/*
 * Stand-in for the host's XPath helper: evaluates an expression on a JDOM document through the
 * JDK's XPath engine, on the document's text read back as a DOM document.
 */
package psdi.common.xpath;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathEvaluator {
	private final String expression;

	/** The expression; namespaces are not used (the callers give none). */
	public XPathEvaluator(String expression, Map<String, String> namespaces) {
		this.expression = expression;
	}

	/** The DOM nodes of the document that the expression selects. */
	public List<Object> getMatchingContents(Document document) throws Exception {
		org.w3c.dom.Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(new XMLOutputter().outputString(document))));
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, dom, XPathConstants.NODESET);
		List<Object> matches = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			matches.add(nodes.item(i));
		}
		return matches;
	}
}
