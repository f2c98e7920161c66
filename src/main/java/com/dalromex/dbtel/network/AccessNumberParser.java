/*
 * Parses an XML document of AccessNumber elements into an AccessNumberResult. For each element it
 * reads the text of its first Country and Number descendants, and fills two parallel arrays at the
 * same index.
 */
package com.dalromex.dbtel.network;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.jalvatra.util.Logger;

public class AccessNumberParser {

	public AccessNumberResult parseAccessNumbers(String xml) {
		// Stays null only if parsing fails before the result is built. If a later element fails
		// inside the loop, the result is still returned, with its remaining slots left null.
		AccessNumberResult result = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			// getElementsByTagName matches every descendant in document order, not only direct
			// children of the root.
			NodeList accessNumbers = builder.parse(is).getDocumentElement().getElementsByTagName("AccessNumber");

			result = new AccessNumberResult(this);
			result.countryNumbers = new String[accessNumbers.getLength()];
			result.numbers = new String[accessNumbers.getLength()];

			for (int i = 0; i < accessNumbers.getLength(); ++i) {
				Element number =  (Element) accessNumbers.item(i);
				String numberStr = getChildText(number, "Number");

				// Each entry is the country, a newline, then the number. For example, Country "PL"
				// and Number "221" give "PL\n221".
				result.countryNumbers[i] = getChildText(number, "Country") + "\n" + numberStr;
				result.numbers[i] = numberStr;
			}

			Logger.info(String.format("Correctly parsed xml with results: countries: %s, call numbers: %s", Arrays.toString(result.countryNumbers), Arrays.toString(result.numbers)));

		} catch (Exception e) {
			Logger.error("HttpResponseBodyFromXmlParser: Problems with parsing Xml from http response", e);
		}
		return result;
	}

	/**
	 * Gets text of first child element with given tag name.
	 */
	private static String getChildText(final Element element, final String tagName) {
		final NodeList tags = element.getElementsByTagName(tagName);
		if (tags == null || tags.getLength() <= 0) {
			return null;
		}
		// Takes the first text node of the first matching descendant, with surrounding whitespace
		// trimmed.
		return ((Element) tags.item(0)).getFirstChild().getNodeValue().trim();
	}

}
