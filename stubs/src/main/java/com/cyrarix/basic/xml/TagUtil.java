// Stand-in for the host framework: helpers for writing XML.
package com.cyrarix.basic.xml;

public class TagUtil {

	/**
	 * The given text with the XML special characters replaced by entities (null stays null).
	 */
	public static String encodeXML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int n = 0; n < text.length(); n++) {
			char c = text.charAt(n);
			switch (c) {
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&#39;");
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}
}
