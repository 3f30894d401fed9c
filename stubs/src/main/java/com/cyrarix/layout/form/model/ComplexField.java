// Stand-in for the host framework: a form field holding any value shown through a format (dates, numbers).
package com.cyrarix.layout.form.model;

import java.text.Format;

public class ComplexField extends AbstractFormField {

	private Format _format;

	/**
	 * Creates an empty field using the given format.
	 */
	public ComplexField(String name, Format format) {
		super(name);
		_format = format;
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
}
