// Stand-in for the host framework: the filter form of a chart component; its filter configurations add the fields and fill the chart context.
package com.cyrarix.reporting.report.view.component;

import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.model.FilterVO;
import com.cyrarix.reporting.report.view.component.configuration.ProducerFilterConfiguration;

public class DefaultProducerFilterComponent extends FormComponent {

	/**
	 * Configuration of a {@link DefaultProducerFilterComponent}.
	 */
	public interface Config extends FormComponent.Config {

		/**
		 * The parts of the filter.
		 */
		@InstanceFormat
		List<ProducerFilterConfiguration> getFilterConfigurations();
	}

	/**
	 * Creates the component from its configuration.
	 */
	public DefaultProducerFilterComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * The form with the fields of all filter configurations for the model.
	 */
	@Override
	public FormContext createFormContext() {
		FormContext theContext = super.createFormContext();
		for (ProducerFilterConfiguration theFilter : filters()) {
			theFilter.fill(getModel(), theContext);
		}
		return theContext;
	}

	/**
	 * The chart context of the model, filled by all filter configurations from the form.
	 */
	public ChartContext createChartContext() {
		FilterVO theResult = new FilterVO(getModel());
		for (ProducerFilterConfiguration theFilter : filters()) {
			theFilter.fill(getFormContext(), theResult);
		}
		return theResult;
	}

	private List<ProducerFilterConfiguration> filters() {
		List<ProducerFilterConfiguration> theFilters = ((Config) getConfig()).getFilterConfigurations();
		return theFilters == null ? java.util.Collections.emptyList() : theFilters;
	}

}
