// Stand-in for the host framework: a chart context holding the model and the values of a filter form.
package com.cyrarix.reporting.report.model;

import com.cyrarix.reporting.report.control.producer.ChartContext;

public class FilterVO implements ChartContext {

	private final Object _model;

	/**
	 * Creates a filter without model.
	 */
	public FilterVO() {
		this(null);
	}

	/**
	 * Creates a filter for the given model.
	 */
	public FilterVO(Object aModel) {
		_model = aModel;
	}

	@Override
	public Object getModel() {
		return _model;
	}

}
