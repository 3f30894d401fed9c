// Stand-in for the host framework: a tag with its attributes that writes itself to a tag writer.
package com.cyrarix.layout.basic;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.DisplayContext;

public class XMLTag {

	private final String _name;

	private final Map<String, String> _attributes = new LinkedHashMap<>();

	/**
	 * Creates a tag with the given name.
	 */
	public XMLTag(String name) {
		_name = name;
	}

	/**
	 * Sets an attribute of this tag.
	 */
	public XMLTag setAttribute(String name, String value) {
		_attributes.put(name, value);
		return this;
	}

	/**
	 * Writes the start of the tag with its attributes; further attributes may follow.
	 */
	public void beginBeginTag(DisplayContext context, TagWriter out) throws IOException {
		out.beginBeginTag(_name);
		for (Map.Entry<String, String> attribute : _attributes.entrySet()) {
			out.writeAttribute(attribute.getKey(), attribute.getValue());
		}
	}

	/**
	 * Closes the tag begun by {@link #beginBeginTag(DisplayContext, TagWriter)} as empty tag.
	 */
	public void endEmptyTag(DisplayContext context, TagWriter out) throws IOException {
		out.endEmptyTag();
	}

	/**
	 * Writes this tag as empty tag.
	 */
	public void write(DisplayContext context, TagWriter out) throws IOException {
		beginBeginTag(context, out);
		endEmptyTag(context, out);
	}
}
