// Stand-in for the host framework: the settings form of a flexible chart; builds the chart's configuration (data source, model preparation, chart builder) from it.
package com.cyrarix.reporting.flex.chart.config.gui;

import java.util.Map;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;

public class InteractiveChartBuilder implements InteractiveBuilder<ChartConfig, ChartContextObserver>,
		ConfiguredInstance<InteractiveChartBuilder.Config> {

	/** Resource prefix of the settings form. */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyString("reporting.chart.settings.");

	/**
	 * Configuration of an {@link InteractiveChartBuilder}: the parts of the chart, each either the
	 * part itself or an {@link InteractiveBuilder} of it.
	 */
	public interface Config extends PolymorphicConfiguration<InteractiveChartBuilder> {

		/** Name of the data source property. */
		String DATA_SOURCE = "data-source";

		/** Name of the model preparation property. */
		String MODEL_PREPARATION = "model-preparation";

		/** Name of the chart builder property. */
		String CHART_BUILDER = "chart-builder";

		/**
		 * The data source of the chart (or a builder of it).
		 */
		@Name(DATA_SOURCE)
		@InstanceFormat
		Object getDataSource();

		/**
		 * The model preparation of the chart (or a builder of it).
		 */
		@Name(MODEL_PREPARATION)
		@InstanceFormat
		Object getModelPreparation();

		/**
		 * The chart builder of the chart (or a builder of it).
		 */
		@Name(CHART_BUILDER)
		@InstanceFormat
		Object getChartBuilder();

		/**
		 * Lays out the settings form, <code>null</code> for no special layout.
		 */
		@InstanceFormat
		TemplateProvider getTemplateProvider();
	}

	/**
	 * Lays out the settings form of a chart.
	 */
	public interface TemplateProvider {

		/**
		 * Applies the layout to the given form.
		 */
		void applyTemplate(FormContainer container);
	}

	private final Config _config;

	/**
	 * Creates the builder from its configuration.
	 */
	public InteractiveChartBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver anObserver) {
		InteractiveBuilderUtil.fillContainer(container, getConfig(), anObserver, RES_PREFIX);
		TemplateProvider theTemplate = getConfig().getTemplateProvider();
		if (theTemplate != null) {
			theTemplate.applyTemplate(container);
		}
	}

	@Override
	public ChartConfig build(FormContainer container) {
		Map<String, Object> theParts = InteractiveBuilderUtil.create(container, getConfig());
		ChartConfig theResult = TypedConfiguration.newConfigItem(ChartConfig.class);
		theResult.setDataSource((ChartDataSource<?>) theParts.get(Config.DATA_SOURCE));
		theResult.setModelPreparation((DefaultModelPreparation) theParts.get(Config.MODEL_PREPARATION));
		theResult.setChartBuilder((JFreeChartBuilder<?>) theParts.get(Config.CHART_BUILDER));
		return theResult;
	}

}
