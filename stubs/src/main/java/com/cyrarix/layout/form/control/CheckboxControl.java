// Stand-in for the host framework: a check box for a yes/no field.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.BooleanField;

public class CheckboxControl extends AbstractFormMemberControl {

	/**
	 * Creates a check box for the given field.
	 */
	public CheckboxControl(BooleanField model) {
		super(model);
	}
}
