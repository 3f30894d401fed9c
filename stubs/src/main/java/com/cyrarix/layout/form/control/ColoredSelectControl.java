// Stand-in for the host framework: a select control that shows its options in colours.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.SelectField;

public class ColoredSelectControl extends SelectControl {

	/**
	 * Creates a control for the given field.
	 */
	public ColoredSelectControl(SelectField model) {
		super(model);
	}
}
