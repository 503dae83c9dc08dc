package com.pritato.library.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLParser {

	public static Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Text of the first element named tag under item, or null when there is none.
	 */
	public static String getValue(Element item, String tag) {
		Node node = item.getElementsByTagName(tag).item(0);
		return (node == null) ? null : node.getTextContent();
	}
}
