// Stand-in for the host framework: the filter settings of a list component together with the model they apply to.
package com.cyrarix.milestone.layout;

public class ListModelFilterConfiguration {

	private final Object _model;

	/** Settings that apply to the given model. */
	public ListModelFilterConfiguration(Object aModel) {
		_model = aModel;
	}

	/** The model the settings apply to. */
	public Object getModel() {
		return _model;
	}
}
