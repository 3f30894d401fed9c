/*
 * Reuses the budget data source builder's form and build steps but returns a
 * ProjectBudgetLineDataSource that also carries this builder's configured compact-years decision.
 * Only createDataSourceInstance is replaced. The nested provider always hands out one shared
 * tooltip generator, which turns each point of the time-series line chart into a localized message
 * built from its series name, month and value.
 */
package com.cyrarix.project.pos.reporting.component;

import com.cyrarix.basic.config.Decision;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.reporting.component.ProjectBudgetDataSource.DisplayType;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.reporting.flex.chart.config.tooltip.XYToolTipGeneratorProvider;
import com.cyrarix.util.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.general.AbstractSeriesDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * {@link ProjectBudgetDataSourceBuilder} for {@link ProjectBudgetLineDataSource}.
 */
public class ProjectBudgetLineDataSourceBuilder extends ProjectBudgetDataSourceBuilder {

	/**
	 * Configuration interface for an {@link ProjectBudgetLineDataSourceBuilder}.
	 */
	public interface Config extends ProjectBudgetDataSourceBuilder.Config {

		/** Compact years or not */
		@FormattedDefault("default")
		Decision getCompactYears();
	}

	/**
	 * Creates a {@link ProjectBudgetLineDataSourceBuilder}.
	 * 
	 * @param context
	 *        The context for instantiating subconfigurations.
	 * @param config
	 *        the {@link ProjectBudgetLineDataSourceBuilder.Config}
	 */
	public ProjectBudgetLineDataSourceBuilder(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public Config getConfig() {
		// The cast lets createDataSourceInstance read getCompactYears from the narrowed
		// configuration.
		return (Config) super.getConfig();
	}

	/**
	 * {@link XYToolTipGeneratorProvider} delivering the {@link ProjectBudgetLineChartTooltipGenerator}.
	 */
	public static class ProjectBudgetLineChartTooltipGeneratorProvider implements XYToolTipGeneratorProvider {

		/**
		 * Static instance of this {@link ProjectBudgetLineChartTooltipGeneratorProvider}.
		 */
		public static ProjectBudgetLineChartTooltipGeneratorProvider INSTANCE = new ProjectBudgetLineChartTooltipGeneratorProvider();

		@Override
		public XYToolTipGenerator getXYTooltipGenerator(JFreeChart model, ChartContext context,
				ChartData<? extends AbstractSeriesDataset> chartData) {
			// The chart, context and data are ignored; every chart gets the same stateless
			// generator.
			return ProjectBudgetLineChartTooltipGenerator.INSTANCE;
		}
	}

	/**
	 * {@link XYToolTipGenerator} implementation to derive tool tip for dates.
	 */
	public static class ProjectBudgetLineChartTooltipGenerator implements XYToolTipGenerator {

		/**
		 * Static instance of this {@link ProjectBudgetLineChartTooltipGenerator}.
		 */
		public static ProjectBudgetLineChartTooltipGenerator INSTANCE = new ProjectBudgetLineChartTooltipGenerator();

		@Override
		public String generateToolTip(XYDataset dataset, int series, int item) {
			// A new format is created for each call, so no SimpleDateFormat instance is shared
			// between threads. "MMMMM yyyy" prints the full month name, so a compacted year point
			// shows as the first month of that year.
			SimpleDateFormat dateFormat = CalendarUtil.newSimpleDateFormat("MMMMM yyyy");
			// The dataset must be a TimeSeriesCollection whose series keys are UniqueName; any
			// other dataset causes a ClassCastException.
			TimeSeriesCollection tsc = (TimeSeriesCollection) dataset;
			UniqueName seriesKey = (UniqueName) tsc.getSeriesKey(series);
			// X values of a time series are epoch milliseconds, so they convert directly into a
			// Date.
			Date date = new Date(dataset.getX(series, item).longValue());
			String typeLabel = seriesKey.toString();
			String dateLabel = dateFormat.format(date);
			String value = HTMLFormatter.getInstance().getDoubleFormat().format(dataset.getYValue(series, item));
			// The message arguments are passed in the order series label, month label, formatted
			// value.
			return Resources.getInstance().getMessage(I18NConstants.LINE_CHART_TOOLTIP,
				typeLabel,
				dateLabel,
				value);
		}
	}

	@Override
	protected ProjectBudgetDataSource createDataSourceInstance(ChartDataSource<DataContext> dataSource, String year,
			DisplayType displayType, List<String> costTypes) {
		// The compact-years decision comes from this builder's configuration rather than from a
		// form field.
		return ProjectBudgetLineDataSource.createInstance(dataSource, year, displayType, costTypes,
			getConfig().getCompactYears());
	}

}
