package com.evsanor.pressreader.android.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Small helpers for the XML requests and DOM responses of the old server protocol.
 */
public final class XmlHelper {

	private XmlHelper() {
	}

	/**
	 * Escapes the five XML special characters; null gives "".
	 */
	public static String XmlEncode(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The first element of the document with this tag name, or null (also for a null document).
	 */
	public static Element getElement(Document doc, String tagName) {
		if (doc == null) {
			return null;
		}
		NodeList list = doc.getElementsByTagName(tagName);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/**
	 * The text of the first element with this tag name, or defaultValue when there is none.
	 */
	public static String getElementValue(Document doc, String tagName, String defaultValue) {
		Element element = getElement(doc, tagName);
		return element == null ? defaultValue : element.getTextContent();
	}

	/**
	 * The texts of the direct child elements of root with this tag name, in document order.
	 */
	public static List<String> getChildrensValues(Element root, String tagName) {
		List<String> result = new ArrayList<String>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
				result.add(child.getTextContent());
			}
		}
		return result;
	}

	/**
	 * Tag name to text of each direct child element of root; a repeated tag keeps its last text.
	 */
	public static HashMap<String, String> getElementsMap(Element root) {
		HashMap<String, String> result = new HashMap<String, String>();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.put(child.getNodeName(), child.getTextContent());
			}
		}
		return result;
	}
}
