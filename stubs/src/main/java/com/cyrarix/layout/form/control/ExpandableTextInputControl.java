// Stand-in for the host framework: a text input that shows a cut text and can be expanded.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.StringField;

public class ExpandableTextInputControl extends TextInputControl {

	private int _startCutPosition;

	/**
	 * Creates an expandable input of the given width for the given field.
	 */
	public ExpandableTextInputControl(StringField model, int columns) {
		super(model);
		setColumns(columns);
	}

	/**
	 * Sets the number of characters shown before the text is cut.
	 */
	public void setStartCutPosition(int position) {
		_startCutPosition = position;
	}
}
