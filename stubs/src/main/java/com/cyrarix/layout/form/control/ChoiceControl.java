// Stand-in for the host framework: shows the options of a select field as radio buttons or check boxes.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.structure.OrientationAware;

public class ChoiceControl extends AbstractFormMemberControl implements OrientationAware {

	private Orientation _orientation = Orientation.HORIZONTAL;

	private boolean _labelsLeft;

	/**
	 * Creates a control for the given field.
	 */
	public ChoiceControl(SelectField model) {
		super(model);
	}

	@Override
	public Orientation getOrientation() {
		return _orientation;
	}

	/**
	 * Sets the direction the options are placed in.
	 */
	public void setOrientation(Orientation orientation) {
		_orientation = orientation;
	}

	/**
	 * Sets whether the labels of the options are placed left of their buttons.
	 */
	public void setLabelsLeft(boolean labelsLeft) {
		_labelsLeft = labelsLeft;
	}
}
