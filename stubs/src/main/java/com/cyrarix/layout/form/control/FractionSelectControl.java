// Stand-in for the host framework: a select control that shows its options as fractions.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.SelectField;

public class FractionSelectControl extends SelectControl {

	/**
	 * Creates a control for the given field.
	 */
	public FractionSelectControl(SelectField model) {
		super(model);
	}
}
