// Stand-in for the host framework: a form field holding a yes/no value.
package com.cyrarix.layout.form.model;

public class BooleanField extends AbstractFormField {

	/**
	 * Creates a field with the value false.
	 */
	public BooleanField(String name) {
		super(name);
		initializeField(Boolean.FALSE);
	}

	/**
	 * The value; an empty value counts as false.
	 */
	public boolean getAsBoolean() {
		return Boolean.TRUE.equals(getValue());
	}

	/**
	 * Sets the value.
	 */
	public void setAsBoolean(boolean value) {
		setValue(Boolean.valueOf(value));
	}
}
