// Stand-in for the host framework: a text field whose input can be expanded to several lines.
package com.cyrarix.layout.form.model;

public class ExpandableStringField extends StringField {

	/**
	 * Creates an empty expandable text field.
	 */
	public ExpandableStringField(String name) {
		super(name);
	}
}
