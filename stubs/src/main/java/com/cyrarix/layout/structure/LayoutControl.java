// Stand-in for the host framework: an area of a layout (with its size constraint) that displays a model.
package com.cyrarix.layout.structure;

import com.cyrarix.layout.Control;

public class LayoutControl implements Control {

	private final Object _model;

	private DefaultLayoutData _constraint = DefaultLayoutData.DEFAULT_CONSTRAINT;

	/**
	 * Creates the area displaying the given model (e.g. a component).
	 */
	public LayoutControl(Object model) {
		_model = model;
	}

	/**
	 * The model displayed in this area.
	 */
	public Object getModel() {
		return _model;
	}

	/**
	 * Sets the size constraint of this area.
	 */
	public void setConstraint(DefaultLayoutData constraint) {
		_constraint = constraint;
	}
}
