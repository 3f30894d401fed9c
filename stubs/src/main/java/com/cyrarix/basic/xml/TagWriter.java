// Stand-in for the host framework: writes HTML/XML tags, attributes and texts into an in-memory buffer.
package com.cyrarix.basic.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

public class TagWriter extends Writer {

	private final Writer _out;

	/**
	 * A writer collecting its output in memory; {@link #toString()} gives what was written.
	 */
	public TagWriter() {
		_out = new StringWriter();
	}

	/**
	 * Starts an opening tag ("&lt;name"); attributes may follow, then {@link #endBeginTag()} or
	 * {@link #endEmptyTag()}.
	 */
	public void beginBeginTag(String name) {
		run(() -> TagUtil.beginBeginTag(_out, name));
	}

	/**
	 * Closes an opening tag started by {@link #beginBeginTag(String)} ("&gt;").
	 */
	public void endBeginTag() {
		run(() -> TagUtil.endBeginTag(_out));
	}

	/**
	 * Closes a tag started by {@link #beginBeginTag(String)} as empty tag ("/&gt;").
	 */
	public void endEmptyTag() {
		run(() -> _out.write("/>"));
	}

	/**
	 * Writes an opening tag without attributes.
	 */
	public void beginTag(String name) {
		run(() -> TagUtil.beginTag(_out, name));
	}

	/**
	 * Writes a closing tag.
	 */
	public void endTag(String name) {
		run(() -> TagUtil.endTag(_out, name));
	}

	/**
	 * Writes an empty tag without attributes.
	 */
	public void emptyTag(String name) {
		run(() -> {
			_out.write('<');
			_out.write(name);
			_out.write("/>");
		});
	}

	/**
	 * Writes an attribute of the tag being opened; nothing for a null value.
	 */
	public void writeAttribute(String name, String value) {
		run(() -> TagUtil.writeAttribute(_out, name, value));
	}

	/**
	 * Writes a numeric attribute of the tag being opened.
	 */
	public void writeAttribute(String name, int value) {
		run(() -> TagUtil.writeAttribute(_out, name, Integer.toString(value)));
	}

	/**
	 * Writes the given text with the XML special characters encoded; nothing for null.
	 */
	public void writeText(String text) {
		run(() -> TagUtil.writeText(_out, text));
	}

	/**
	 * Writes the given markup as it is; nothing for null.
	 */
	public void writeContent(String content) {
		if (content != null) {
			run(() -> _out.write(content));
		}
	}

	/**
	 * Writing to the output; a failure is thrown as {@link UncheckedIOException}.
	 */
	private interface Output {

		void write() throws IOException;
	}

	private static void run(Output output) {
		try {
			output.write();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	@Override
	public void write(char[] buffer, int offset, int length) throws IOException {
		_out.write(buffer, offset, length);
	}

	@Override
	public void flush() throws IOException {
		_out.flush();
	}

	@Override
	public void close() throws IOException {
		_out.close();
	}

	/**
	 * What was written so far.
	 */
	@Override
	public String toString() {
		return _out.toString();
	}
}
