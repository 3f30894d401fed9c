// Stand-in for the host framework: a control for choosing the selection of a select field.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.SelectField;

public class SelectControl extends AbstractFormMemberControl {

	/**
	 * Creates a control for the given field.
	 */
	public SelectControl(SelectField model) {
		super(model);
	}
}
