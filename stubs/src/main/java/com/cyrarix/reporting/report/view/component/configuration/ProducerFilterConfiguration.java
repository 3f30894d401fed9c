// Stand-in for the host framework: the part of a chart filter form for one concern: adds its fields and applies them to the chart context.
package com.cyrarix.reporting.report.view.component.configuration;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;

public interface ProducerFilterConfiguration {

	/**
	 * Adds the fields for the given model to the given form.
	 */
	void fill(Object aModel, FormContext aContext);

	/**
	 * Applies the values of the fields of the given form to the given chart context.
	 */
	void fill(FormContext aContext, ChartContext aChartContext);

	/**
	 * Whether the form must be made anew for the given new model.
	 */
	boolean resetFormContext(Object aModel);

	/**
	 * The label of the box of the fields.
	 */
	String getFieldsetLabel();

}
