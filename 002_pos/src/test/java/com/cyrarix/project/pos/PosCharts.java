package com.cyrarix.project.pos;

import org.jfree.chart.JFreeChart;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;

/**
 * Shows a flexible chart as the host does: a chart component on a model takes the chart's parts
 * (data source, model preparation, chart builder, each the part or an interactive builder of it),
 * fills its settings form from them and draws the chart from the settings.
 */
public final class PosCharts {

	private PosCharts() {
		// static only
	}

	/** An object of the given configuration, created as the host creates it. */
	@SuppressWarnings("unchecked")
	public static <T> T create(PolymorphicConfiguration<?> config) {
		return (T) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	/** An object of the given class made from its default configuration. */
	public static <T> T create(Class<T> type) {
		return create(TypedConfiguration.createConfigItemForImplementationClass(type));
	}

	/** A chart component showing the given model. */
	public static ChartConfigComponent component(Object model) {
		ChartConfigComponent component = create(ChartConfigComponent.class);
		component.setModel(model);
		return component;
	}

	/** The settings of a chart made of the given parts. */
	public static InteractiveChartBuilder.Config settings(Object dataSource, Object preparation, Object chartBuilder) {
		InteractiveChartBuilder.Config config = TypedConfiguration.newConfigItem(InteractiveChartBuilder.Config.class);
		config.setImplementationClass(InteractiveChartBuilder.class);
		set(config, InteractiveChartBuilder.Config.DATA_SOURCE, dataSource);
		set(config, InteractiveChartBuilder.Config.MODEL_PREPARATION, preparation);
		set(config, InteractiveChartBuilder.Config.CHART_BUILDER, chartBuilder);
		return config;
	}

	/** The chart of the given parts that a chart component on the given model draws. */
	public static JFreeChart draw(Object model, Object dataSource, Object preparation, Object chartBuilder) {
		ChartConfigComponent component = component(model);
		component.setBaseConfig(settings(dataSource, preparation, chartBuilder));
		return chart(component);
	}

	/** The chart the given component draws from its current settings. */
	public static JFreeChart chart(ChartConfigComponent component) {
		return ((ChartConfigImageProvider) component.getChartFields().get(0).getImageComponent()).createChart();
	}

	/** The tree of the chart the given component drew last. */
	public static ChartTree tree(ChartConfigComponent component) {
		return ((ChartConfigImageProvider) component.getChartFields().get(0).getImageComponent()).getTree();
	}

	/** Sets the property of the given name. */
	public static void set(ConfigurationItem config, String property, Object value) {
		config.update(config.descriptor().getProperty(property), value);
	}
}
