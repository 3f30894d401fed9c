// Stand-in for the host framework: a form field holding a text.
package com.cyrarix.layout.form.model;

public class StringField extends AbstractFormField {

	/**
	 * Creates an empty text field.
	 */
	public StringField(String name) {
		super(name);
	}

	/**
	 * The value as text; null is given as the empty text.
	 */
	public String getAsString() {
		Object value = getValue();
		return value == null ? "" : value.toString();
	}

	/**
	 * Sets the value to the given text.
	 */
	public void setAsString(String value) {
		setValue(value);
	}
}
