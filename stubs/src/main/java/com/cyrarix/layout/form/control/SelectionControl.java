// Stand-in for the host framework: shows the selection of a select field with a button opening the selection dialog.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.SelectField;

public class SelectionControl extends AbstractFormMemberControl {

	private boolean _clearButton = true;

	/**
	 * Creates a control for the given field.
	 */
	public SelectionControl(SelectField model) {
		super(model);
	}

	/**
	 * Sets whether a button clearing the selection is shown.
	 */
	public void setClearButton(boolean clearButton) {
		_clearButton = clearButton;
	}
}
