/*
 * Parses an XML string into a DOM Document and reads trimmed node text, with a missing node or
 * null content read as "".
 */
package com.dalromex.dbtel.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * DOM helpers for the XML bodies of SIP messages.
 */
public class XmlUtil {

	public static Document parseDocument(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so that no external entities get resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		// This line is reached whether or not the DOCTYPE feature was set; an unsupported feature
		// is ignored and parsing goes on.
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Malformed XML is not caught here; the exception goes to the caller.
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	/** The text inside the node, or "" when there is no node. */
	public static String getText(Node node) {
		if (node == null)
			return "";
		String text = node.getTextContent();
		// Surrounding whitespace is trimmed, so "  abc \n" gives "abc".
		return text != null ? text.trim() : "";
	}
}
