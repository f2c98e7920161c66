/*
 * Turns a voicemail list XML string into VoicemailEntry objects, collected in one list per parser.
 * parseVoicemailXml unescapes HTML entities and builds a DOM. It treats each element child of the
 * document's first node as one voicemail and copies the text of recognised fields into a new
 * entry. It returns false only when no document could be built; getVoicemails hands out the
 * accumulated list.
 */
package com.dalromex.dbtel.features.voicemail;

import com.jalvatra.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses the voicemail list xml
 * 
 */
public class VoicemailXmlParser {

	/**
	 * Never cleared, so each parseVoicemailXml call appends to the entries left by earlier calls
	 * on the same instance.
	 */
	private ArrayList voicemails = new ArrayList();

	public Boolean parseVoicemailXml(String xml) {

		Boolean loaded = true;

		// Entities are unescaped across the whole string before parsing, so escaped markup becomes
		// real tags. An escaped ampersand or angle bracket inside a value becomes a bare one,
		// which can make the parse fail.
		xml = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(xml);

		Document dom = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE declarations so that no external entities get resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		}

		ByteArrayInputStream stream = null;
		try {
			stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			dom = db.parse(stream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		// A parse or stream error leaves dom null, and that is the only case that returns false.
		if (dom != null) {

			// The first child of the document is taken as the list root, and each of its element
			// children is read as one voicemail.
			Node docNode = dom.getChildNodes().item(0);

			Logger.debug("Parent node to: " + docNode.getNodeName());

			NodeList voicemailsList = docNode.getChildNodes();

			VoicemailEntry voicemailEntry;
			// Counted but not used; the loop walks every child node and skips non-element nodes.
			int elementsCount = dom.getElementsByTagName("voicemail_message")
					.getLength();

			// Parse the voicemails
			for (int i = 0; i < voicemailsList.getLength(); i++) {

				Node node = voicemailsList.item(i);
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				NodeList fields = node.getChildNodes();

				voicemailEntry = new VoicemailEntry(this);

				for (int j = 0; j < fields.getLength(); j++) {

					Node item = fields.item(j);
					String itemName = item.getNodeName();

					// Empty elements and whitespace text nodes have no first child and are
					// skipped, so those fields keep their defaults. Names are matched ignoring
					// case, and unknown names are ignored.
					if (item.getFirstChild() == null) {
						continue;
					}

					if (itemName.equalsIgnoreCase("id")) {
						voicemailEntry.id = new String(item.getFirstChild()
								.getNodeValue());

					} else if (itemName.equalsIgnoreCase("caller_ani")) {

						voicemailEntry.callerAni = new String(item
								.getFirstChild().getNodeValue());

					} else if (itemName.equalsIgnoreCase("display_name")) {

						voicemailEntry.displayName = new String(item
								.getFirstChild().getNodeValue());

					} else if (itemName.equalsIgnoreCase("message_type")) {
						// A non-numeric message_type or duration makes new Integer throw
						// NumberFormatException. It is not caught here, so parseVoicemailXml
						// returns no result, while entries added before it stay in the list.
						voicemailEntry.messageType = new Integer(item
								.getFirstChild().getNodeValue());
					} else if (itemName.equalsIgnoreCase("message_start")) {
						voicemailEntry.messageStart = new String(item
								.getFirstChild().getNodeValue());

					} else if (itemName.equalsIgnoreCase("duration")) {
						voicemailEntry.duration = new Integer(item
								.getFirstChild().getNodeValue());
					}
				}

				voicemails.add(voicemailEntry);
			}

		} else {
			Logger.debug("Dom is null, exiting");
			loaded = false;
		}
		return loaded;
	}

	/**
	 * @return the voicemails
	 */
	public ArrayList getVoicemails() {
		// Returns the live list rather than a copy, so callers see later appends.
		return voicemails;
	}

}
