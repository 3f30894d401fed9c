// Stand-in for the host framework: helpers for XML documents.
package com.cyrarix.basic.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMUtil {

	/**
	 * The namespace aware document of the given XML text.
	 * 
	 * @throws IllegalArgumentException
	 *         if the text is no well-formed XML.
	 */
	public static Document parse(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			throw new IllegalArgumentException("Invalid XML: " + ex.getMessage(), ex);
		}
	}
}
