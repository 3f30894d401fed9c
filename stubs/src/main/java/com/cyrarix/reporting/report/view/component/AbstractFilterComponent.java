// Stand-in for the host framework: base of filter forms of charts: builds the filter fields, fills a chart context from them and shows it in the components it is master of.
package com.cyrarix.reporting.report.view.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.layout.form.component.AbstractApplyCommandHandler;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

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
	 * The filter's button: if the filter fields have no error, the components that have the filter
	 * as master get the chart context filled from the filter fields as their model; otherwise the
	 * errors are reported.
	 */
	public static class ApplyFilterCommandHandler extends AbstractCommandHandler {

		/**
		 * Creates the handler from its configuration.
		 */
		public ApplyFilterCommandHandler(InstantiationContext context, Config config) {
			super(context, config);
		}

		@Override
		public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
				Map<String, Object> someArguments) {
			FormContext formContext = ((AbstractFilterComponent) component).getFormContext();
			if (!formContext.checkAll()) {
				return AbstractApplyCommandHandler.createErrorResult(formContext);
			}
			ChartContext chartContext = ((AbstractFilterComponent) component).getChartContext();
			for (LayoutComponent slave : component.getSlaves()) {
				slave.setModel(chartContext);
			}
			return HandlerResult.DEFAULT_RESULT;
		}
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
