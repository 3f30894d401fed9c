// Stand-in for the host framework: helpers for writing XML.
package com.cyrarix.basic.xml;

import java.io.IOException;
import java.io.Writer;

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

	/**
	 * Starts an opening tag ("&lt;name") on the given output.
	 */
	public static void beginBeginTag(Writer out, String name) throws IOException {
		out.write('<');
		out.write(name);
	}

	/**
	 * Closes an opening tag ("&gt;") on the given output.
	 */
	public static void endBeginTag(Writer out) throws IOException {
		out.write('>');
	}

	/**
	 * Writes an opening tag without attributes.
	 */
	public static void beginTag(Writer out, String name) throws IOException {
		beginBeginTag(out, name);
		endBeginTag(out);
	}

	/**
	 * Writes a closing tag.
	 */
	public static void endTag(Writer out, String name) throws IOException {
		out.write("</");
		out.write(name);
		out.write('>');
	}

	/**
	 * Writes an attribute (with a leading space, the value encoded) of the tag being opened;
	 * nothing for a null value.
	 */
	public static void writeAttribute(Writer out, String name, String value) throws IOException {
		if (value == null) {
			return;
		}
		out.write(' ');
		out.write(name);
		out.write("=\"");
		out.write(encodeXML(value));
		out.write('"');
	}

	/**
	 * Writes the given text with the XML special characters encoded; nothing for null.
	 */
	public static void writeText(Writer out, String text) throws IOException {
		if (text != null) {
			out.write(encodeXML(text));
		}
	}
}
