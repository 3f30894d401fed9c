// Stand-in for the host framework: a form field holding any value shown through a format (dates, numbers).
package com.cyrarix.layout.form.model;

import java.text.Format;

public class ComplexField extends AbstractFormField {

	private Format _format;

	private Format _parser;

	/**
	 * Creates an empty field using the given format for showing and parsing.
	 */
	public ComplexField(String name, Format format) {
		super(name);
		_format = format;
		_parser = format;
	}

	/**
	 * The format the value is shown with, or null.
	 */
	public Format getFormat() {
		return _format;
	}

	/**
	 * Sets the format the value is shown with.
	 */
	public void setFormat(Format format) {
		_format = format;
	}

	/**
	 * Sets the format input is parsed with.
	 */
	public void setParser(Format parser) {
		_parser = parser;
	}

	/**
	 * Sets the format used both for showing the value and for parsing input.
	 */
	public void setFormatAndParser(Format format) {
		_format = format;
		_parser = format;
	}
}
