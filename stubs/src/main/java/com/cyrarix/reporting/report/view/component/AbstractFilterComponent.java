// Stand-in for the host framework: base of filter forms of charts: builds the filter fields and fills a chart context from them.
package com.cyrarix.reporting.report.view.component;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;

public abstract class AbstractFilterComponent extends FormComponent {

	/**
	 * Configuration of an {@link AbstractFilterComponent}.
	 */
	public interface Config extends FormComponent.Config {
		// No further properties.
	}

	/**
	 * Creates the component from its configuration.
	 */
	public AbstractFilterComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Creates the form context and adds the filter fields by {@link #fill(FormContext)}.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext formContext = super.createFormContext();
		fill(formContext);
		return formContext;
	}

	/**
	 * The chart context for the current model, filled from the filter fields.
	 */
	public ChartContext getChartContext() {
		ChartContext chartContext = createChartContext(getModel());
		fill(chartContext);
		return chartContext;
	}

	/**
	 * Creates the (empty) chart context for the given model.
	 */
	protected abstract ChartContext createChartContext(Object model);

	/**
	 * Adds the filter fields to the given form context.
	 */
	protected abstract void fill(FormContext formContext);

	/**
	 * Puts the values of the filter fields into the given chart context.
	 */
	protected abstract void fill(ChartContext chartContext);
}
