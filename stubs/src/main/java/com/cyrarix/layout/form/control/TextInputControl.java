// Stand-in for the host framework: a control for entering the text of a form field.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.FormField;

public class TextInputControl extends AbstractFormMemberControl {

	private int _columns;

	/**
	 * Creates an input for the given field.
	 */
	public TextInputControl(FormField model) {
		super(model);
	}

	/**
	 * The width of the input in characters (0 for the default width).
	 */
	public int getColumns() {
		return _columns;
	}

	/**
	 * Sets the width of the input in characters.
	 */
	public void setColumns(int columns) {
		_columns = columns;
	}
}
