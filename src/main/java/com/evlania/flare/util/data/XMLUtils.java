package com.evlania.flare.util.data;

import com.evlania.flare.util.io.FileUtils;
import com.evlania.iop.NotProguard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XML的处理工具类。
 */
@NotProguard
public class XMLUtils {
	
    /**
     * Log4j 日志记录实例
     */
	private static final Logger log = Logger.getLogger(XMLUtils.class);
	
	/**
     * 创建不解析外部实体和外部DTD的SAXReader。
     * 
     * @return                       SAXReader对象
     */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		// Turns off external general entities, external parameter entities and external DTD
		// loading. The calls stop at the first unsupported feature, the later features keep parser
		// defaults, and the exception is swallowed.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时沿用缺省设置
		}
		return reader;
	}
	
    /**
     * 根据指定的文件构建Document。
     * 
     * @param pathname               文件的路径名称
     * @return                       Document对象
     */
	public static Document getDocumentFromFile(String pathname) 
	throws MalformedURLException, DocumentException{
		SAXReader reader = createReader();
		Document doc = reader.read(new File(pathname));
		return doc;
	}

	/**
     * 将指定的XML字符串写入指定的文件。
     * 
     * @param pathname              文件的路径名称
     * @param doc                   Document对象
     */
    public static void writeXmlString2File(String pathname, Document doc) throws Exception {
        File xmlFile = new File(pathname);
        // An existing directory at pathname is rejected with a bare Exception.
        if (xmlFile.exists() && !xmlFile.isFile()) {
        	throw new Exception();
        }
        if (!xmlFile.exists()) {
            FileUtils.createNewFile(pathname);
        }
        FileOutputStream out = new FileOutputStream(xmlFile);
        // An existing file is overwritten. The text is encoded in the charset that its XML
        // declaration names: the document's own encoding, or UTF-8 when it has none.
        try {
            out.write(doc.asXML().getBytes(doc.getXMLEncoding() != null ? doc.getXMLEncoding() : "UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
    }
	
	/**
     * 根据指定的XML构建Document。
     * 
     * @param xmlContent             要分析的XML
     * @return                       Document对象
     */
	public static Document getDocument(String xmlContent) throws DocumentException {
		Document doc = createReader().read(new StringReader(xmlContent));
		return doc;
	}
	
	/**
     * 根据指定的输入流构建Document。
     * 
     * @param in                     XML的输入流
     * @return                       Document对象
     */
	public static Document getDocument(InputStream in) throws DocumentException {
		SAXReader reader = createReader();
		Document doc = reader.read(in);
		return doc;
	}
	
	/**
     * Document中根据xmlPath取得所有的子节点的元素集合。
     * 
     * @param doc                 Document对象
     * @param xmlPath             子节点的路径
     * @param conditions          条件集合
     * @return                    Document中根据xmlPath取得所有的子节点的元素集合
     */
	public static List<Node> getNodeList(Document doc, String xmlPath, 
		       								      Map<String, String> conditions) {
		List nodeList = doc.selectNodes(xmlPath);
		// Without conditions, the selectNodes list is returned as is, including any non-element
		// nodes.
		if (nodeList == null || nodeList.size() == 0 || conditions == null || conditions.size() == 0) {
			return nodeList;
		}
		
		List resultList = new ArrayList();
		Set<Map.Entry<String, String>> entrySet = conditions.entrySet();
		for (int i = 0; nodeList != null && i < nodeList.size(); i++) {
			// With conditions, every selected node must be an Element, or this cast throws
			// ClassCastException.
			Element element = (Element)nodeList.get(i);
			boolean matching = true;
			for (Map.Entry<String, String> entry : entrySet) {
				// All conditions must match exactly: {type=a} keeps only elements with type="a". A
				// missing attribute excludes the element.
				Attribute attribute = element.attribute(entry.getKey());
				if (attribute == null) {
					matching = false;
					break;
				} else {
					if (!attribute.getValue().equals(entry.getValue())) {
						matching = false;
						break;
					}
				}
			}
			if (matching) {
				resultList.add(element);
			}
		}
		return resultList;
	}
	
	/**
     * 设置xmlPath所对应的节点的值。
     * 
     * @param doc                 Document对象
     * @param xmlPath             子节点的路径
     * @param nodeText            子节点的值
     */
	public static void setNodeText(Document doc, String xmlPath, String nodeText)
		throws Exception {
		// Only the first match is used. No match throws a bare Exception, as in the getters below.
		Node node = doc.selectSingleNode(xmlPath);
		if (node == null) {
			throw new Exception();
		}
		node.setText(nodeText);
	}
	
	/**
     * 取得xmlPath所对应的节点的值。
     * 
     * @param doc                 Document对象
     * @param xmlPath             子节点的路径
     * 
     * @return 子节点的值
     */
	public static String getNodeText(Document doc, String xmlPath)
		throws Exception {
		Node node = doc.selectSingleNode(xmlPath);
		if (node == null) {
			throw new Exception();
		}
		return node.getText();
	}
	
	/**
     * Document中根据xmlPath取得属性所对应的值。
     * 
     * @param doc                 Document对象
     * @param xmlPath             属性的路径
     * 
     * @return Document中根据xmlPath取得的属性所对应的值
     */
	public static String getAttrValue(Document doc, String xmlPath)
		throws Exception {
		// xmlPath must select an attribute, such as "/root/@id"; an element match throws
		// ClassCastException.
		Attribute attr = (Attribute)doc.selectSingleNode(xmlPath);
		if (attr == null) {
			throw new Exception();
		}
		return attr.getValue();	
	}
	
    /**
     * 在Document的指定节点中添加以属性名命名的子节点，并设置同名属性。
     * 
     * @param doc               Document对象
     * @param xmlPath           子节点的路径
     * @param attrName          属性名称
     * @param attrValue         属性值
     */
	public static void addAttribute(Document doc, String xmlPath, String attrName, String attrValue)
		throws Exception {
		Node node = doc.selectSingleNode(xmlPath);
		if (node == null) {
			throw new Exception();
		}
		// attrName must be non-blank; a whitespace-only name throws before anything is added.
		if (attrName.trim().length() == 0) {
			throw new Exception();
		}
		Element elem = (Element)node;
		// This adds a child element, not an attribute on node: addAttribute(doc, "/root", "id",
		// "7") yields <root><id id="7">7</id></root>. The selected node must be an Element.
		Element elemAdd = elem.addElement(attrName);
		elemAdd.setText(attrValue);
		if (attrName.trim().length() > 0) {
			elemAdd.addAttribute(attrName, attrValue);
		}
	}

    /**
     * 在指定节点中添加以属性名命名的子节点，并设置同名属性。
     * 
     * @param node              Node对象
     * @param attrName          属性名称
     * @param attrValue         属性值
     */
	public static void addAttribute(Node node, String attrName, String attrValue)
    	throws Exception {
		if (attrName.trim().length() == 0) {
			throw new Exception();
		}
		Element elem = (Element)node;
		Element elemAdd = elem.addElement(attrName);
		elemAdd.setText(attrValue);
		if (attrName.trim().length() > 0) {
			elemAdd.addAttribute(attrName, attrValue);
		}
	}
	
    /**
     * 在指定节点中添加子节点。
     * 
     * @param parentNode        父节点
     * @param nodeName          子节点名称
     * @param nodeText          子节点文本
     */
	public static void addNode(Node parentNode, String nodeName,
			String nodeText) {
		// parentNode must be a Branch (a Document or an Element). The name is trimmed but the text
		// is not, and null text becomes empty.
		Element e = ((Branch) parentNode).addElement(nodeName.trim());
		if (nodeText == null || nodeText.equals("")) {
			e.setText("");
		} else {
			e.setText(nodeText);
		}
	}
}
