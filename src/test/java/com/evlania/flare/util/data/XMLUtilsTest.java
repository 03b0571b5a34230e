/*
 * Checks the dom4j helpers in XMLUtils. They build documents from a string, a stream or a file,
 * and read and write node text and attributes by XPath. They also filter node lists by an
 * attribute value, add child nodes and write documents to files in their declared encoding.
 */
package com.evlania.flare.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String XML = "<root id=\"7\"><item type=\"a\">x</item><item type=\"b\">y</item></root>";

	@Test
	public void documentsFromAStringAStreamAndAFile() throws Exception {
		Document doc = XMLUtils.getDocument(XML);
		assertEquals("7", XMLUtils.getAttrValue(doc, "/root/@id"));
		// /root/item matches two nodes, and getNodeText returns the text of the first one, x.
		assertEquals("x", XMLUtils.getNodeText(XMLUtils.getDocument(new ByteArrayInputStream(XML.getBytes("UTF-8"))), "/root/item"));

		// The out directory does not exist yet, so writing the file must create its parent
		// directory.
		String path = tmp.getRoot() + "/out/doc.xml";
		XMLUtils.setNodeText(doc, "/root/item", "z");
		XMLUtils.writeXmlString2File(path, doc);
		assertEquals("z", XMLUtils.getNodeText(XMLUtils.getDocumentFromFile(path), "/root/item"));

		// After the declared encoding is switched to GBK, Chinese text must survive a write and a
		// reread.
		doc.setXMLEncoding("GBK");
		XMLUtils.setNodeText(doc, "/root/item", "报表");
		XMLUtils.writeXmlString2File(path, doc);
		assertEquals("报表", XMLUtils.getNodeText(XMLUtils.getDocumentFromFile(path), "/root/item"));
	}

	@Test
	public void nodeListWithAndWithoutConditions() throws Exception {
		Document doc = XMLUtils.getDocument(XML);
		assertEquals(2, XMLUtils.getNodeList(doc, "/root/item", null).size());
		// Only nodes whose attribute equals the given value are kept. A null map keeps all nodes,
		// and an attribute that no node has keeps none.
		List<Node> typeB = XMLUtils.getNodeList(doc, "/root/item", Collections.singletonMap("type", "b"));
		assertEquals(1, typeB.size());
		assertEquals("y", typeB.get(0).getText());
		assertEquals(0, XMLUtils.getNodeList(doc, "/root/item", Collections.singletonMap("kind", "b")).size());
	}

	@Test
	public void addedAttributesAreChildElementsAndNodesAreTrimmed() throws Exception {
		Document doc = XMLUtils.getDocument("<root/>");
		// addAttribute adds a child element named after the attribute, which holds the value both
		// as an attribute and as text, as the expected asXML shows.
		XMLUtils.addAttribute(doc, "/root", "code", "9");
		Element root = doc.getRootElement();
		XMLUtils.addAttribute(root, "kind", "k");
		// The node name is trimmed, so " note " becomes note, and a null text leaves the element
		// empty.
		XMLUtils.addNode(root, " note ", null);
		assertEquals("<root><code code=\"9\">9</code><kind kind=\"k\">k</kind><note></note></root>", root.asXML());
		try {
			XMLUtils.addAttribute(doc, "/root", " ", "v");
			fail();
		} catch (Exception e) {
			// a blank name is refused
		}
		try {
			XMLUtils.getNodeText(doc, "/root/missing");
			fail();
		} catch (Exception e) {
			// no such node
		}
	}
}
