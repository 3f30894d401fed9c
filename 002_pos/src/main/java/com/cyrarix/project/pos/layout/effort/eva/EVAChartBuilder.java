/*
 * Builds a JFreeChart time-series chart for earned value analysis of a project element, plotting
 * actual effort, planned effort and earned value. createChart takes the chart from the base
 * builder, then sets date ticks and per-series colours and shapes. Depending on Config flags, it
 * adds a band for today and shaded bands for effort and time deviation, computed from the
 * project's status reports. The tooltip and URL generators are set up in separate overrides. The
 * URL generator links earned-value points to status reports that collectReports numbers from
 * oldest to newest.
 */
package com.cyrarix.project.pos.layout.effort.eva;

import com.cyrarix.base.chart.configurator.TimeSeriesChartConfigurator;
import com.cyrarix.base.chart.util.ChartConstants;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.FormattedDefault;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.format.ColorConfigFormat;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.effort.calculate.HierarchicalEffortCalculation;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.UniqueName;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.time.TimeSeriesChartBuilder;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.Resources;

import java.awt.Color;
import java.awt.Paint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Paints are assigned by EVADatesPartition.EVASeries ordinal, while shape visibility and the
 * series-3 colour copy use fixed indices.
 */
public class EVAChartBuilder extends TimeSeriesChartBuilder implements ChartConstants {

	/**
	 * TypedConfiguration {@link Config} interface definition for {@link EVAChartBuilder}.
	 */
	public interface Config extends TimeSeriesChartBuilder.Config {

		/**
		 * Resource key of the label on the time deviation band; Resources resolves it when the
		 * marker is added.
		 */
		@FormattedDefault("pos.reporting.eva.marker.more.time")
		ResKey getMarkerMoreTimeKey();

		/**
		 * Resource key of the label on the effort deviance band.
		 */
		@FormattedDefault("pos.reporting.eva.marker.more.cost")
		ResKey getMarkerMoreCostKey();

		/**
		 * When false, createChart skips the horizontal effort band; the configuration name is
		 * show-effort-deviance.
		 */
		@BooleanDefault(true)
		@Name("show-effort-deviance")
		boolean getAddEffortDevianceMarker();

		/**
		 * When false, createChart skips the vertical time band; the configuration name is
		 * show-time-deviation.
		 */
		@BooleanDefault(true)
		@Name("show-time-deviation")
		boolean getAddTimeDeviationMarker();

		@BooleanDefault(true)
		boolean getShowTodayMarker();

		/**
		 * Applies to series 0, 1 and 2 only.
		 */
		@BooleanDefault(true)
		boolean getShowShapes();

		/**
		 * ColorConfigFormat parses the colours from hex strings; this one defaults to pure red.
		 */
		@Format(ColorConfigFormat.class)
		@FormattedDefault("#FF0000")
		Color getColorActualEffort();

		@Format(ColorConfigFormat.class)
		@FormattedDefault("#0000FF")
		Color getColorPlannedEffort();

		@Format(ColorConfigFormat.class)
		@FormattedDefault("#00FF00")
		Color getColorEarnedValue();

		/**
		 * Fill of the one-day band that marks the current date.
		 */
		@Format(ColorConfigFormat.class)
		@FormattedDefault("#C9C9C9")
		Color getTodayMarkerColor();

	}

	/** Color of the intervals that show an effort break based on the value <code>false</code>. */
	private static final Color COLOR_RED_TRANSPARENT = new Color(255, 0, 0, 50);
	/** Color of the intervals that show an effort break based on the value <code>true</code>. */
	private static final Color COLOR_GREEN_TANSPARENT = new Color(0, 255, 0, 50);

	/**
	 * Creates a {@link com.cyrarix.project.pos.layout.effort.eva.EVAChartBuilder}.
	 * 
	 * @param context
	 *        The {@link InstantiationContext} for creating this instance.
	 * @param config
	 *        The {@link com.cyrarix.project.pos.layout.effort.eva.EVAChartBuilder.Config}
	 */
	public EVAChartBuilder(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public Config getConfig() {
		return (Config) super.getConfig();
	}

	@Override
	public JFreeChart createChart(ChartContext context, ChartData<AbstractXYDataset> chartData) {
		// The dataset must be a TimeSeriesCollection, because the cast here and the casts in both
		// generators would otherwise throw ClassCastException.
		JFreeChart chart = super.createChart(context, chartData);
		TimeSeriesCollection dataset = (TimeSeriesCollection) chartData.getDataset();
		Config config = getConfig();

		TimeSeriesChartConfigurator theConfigurator = new TimeSeriesChartConfigurator(chart);
		theConfigurator.useStandardDateTickUnitsTL();
		theConfigurator.setVerticalTickLabels(false);

		XYPlot thePlot = chart.getXYPlot();

		// highlight today
		if ( config.getShowTodayMarker() ) {
			Date today = new Date();
			// The band runs from the start to the end of the current day, so it is a one-day strip
			// at the render date, not at any data point.
			long todayBegin = DateUtil.adjustToDayBegin(today).getTime();
			long todayEnd = DateUtil.adjustToDayEnd(today).getTime();
			Marker marker = new IntervalMarker(todayBegin, todayEnd);
			marker.setPaint(config.getTodayMarkerColor());
			thePlot.addDomainMarker(marker);
		}

		// The base builder's renderer must be an XYLineAndShapeRenderer for this cast and the
		// marker methods to work.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) thePlot.getRenderer();
		renderer.setDefaultShapesFilled(true);
		renderer.setDrawOutlines(true);

		boolean showShapes = config.getShowShapes();
		renderer.setSeriesShapesVisible(0, showShapes);
		renderer.setSeriesPaint(EVADatesPartition.EVASeries.ACTUAL_EFFORT.ordinal(), config.getColorActualEffort());
		renderer.setSeriesShapesVisible(1, showShapes);
		renderer.setSeriesPaint(EVADatesPartition.EVASeries.PLANNED_EFFORT.ordinal(), config.getColorPlannedEffort());
		renderer.setSeriesShapesVisible(2, showShapes);
		renderer.setSeriesPaint(EVADatesPartition.EVASeries.EARNED_VALUE.ordinal(), config.getColorEarnedValue());

		// Only the first root object is used; both marker methods accept a null project and then
		// draw nothing.
		AbstractProjectElement project = (AbstractProjectElement) CollectionUtil.getFirst(chartData.getModel().getRootObjects());

		// add effort deviance marker
		if ( config.getAddEffortDevianceMarker() ) {
			// Both marker methods copy the series-0 paint to series 3, so their order does not
			// change the final colours.
			addEffortDevianceMarker(renderer, dataset, project, thePlot);
		}

		// add time deviation marker
		if ( config.getAddTimeDeviationMarker() ) {
			addTimeDeviationMarker(renderer, dataset, project, thePlot);
		}

		// place the legend on the right
		LegendTitle legend = chart.getLegend();
		if (legend != null) {
			legend.setPosition(LEGEND_RIGHT);
		}

		return chart;
	}

	protected void setTooltipGenerator(JFreeChart model, ChartContext context,
			ChartData<AbstractXYDataset> chartData) {
		final XYPlot plot = (XYPlot) model.getPlot();
		// The pattern prints the full month name and year, so tooltips show only month precision;
		// every tooltip call of this renderer shares this one format instance.
		final SimpleDateFormat dateFormat = CalendarUtil.newSimpleDateFormat("MMMMM yyyy");

		plot.getRenderer().setDefaultToolTipGenerator(new XYToolTipGenerator() {

			@Override
			public String generateToolTip(XYDataset dataset, int series, int item) {
				TimeSeriesCollection tsc = (TimeSeriesCollection) dataset;
				UniqueName seriesKey = (UniqueName) tsc.getSeriesKey(series);
				Date date = new Date(dataset.getX(series, item).longValue());

				String typeLabel = seriesKey.toString();
				String dateLabel = dateFormat.format(date);
				double value = dataset.getYValue(series, item);
				// The tooltip is HTML: the series label in bold, then the date and the raw double
				// value with a fixed EUR suffix, neither rounded nor localised.
				return "<b>" + typeLabel + "</b><br/>" + dateLabel + "<br/>" + value + " EUR";
			}
		});
	}

	/**
	 * Maps position to report so that key i is the i-th oldest report; the model must also be an
	 * AbstractProjectElement for the cast below.
	 */
	Map<Integer, StatusReport> collectReports(MSRange model) {
		if (model == null) {
			// With no selected element the map is empty.
			return Collections.emptyMap();
		}

		// Reports are sorted newest first by date and then reversed, so index 0 holds the oldest
		// report like the first series item; the URL generator looks reports up by item index
		// with this numbering.
		List<StatusReport> reports = new ArrayList<>(EVADatesPartition.getReportDates((AbstractProjectElement) model).values());
		Collections.sort(reports, StatusReport.DATE_COMPARATOR);
		Collections.reverse(reports);

		// The LinkedHashMap keeps insertion order, so with three reports the keys 0, 1, 2 iterate
		// from oldest to newest.
		Map<Integer, StatusReport> result = new LinkedHashMap<>();
		int index = 0;
		for (StatusReport rep : reports) {
			result.put(index, rep);
			index++;
		}

		return result;
	}

	protected void setUrlGenerator(JFreeChart model, ChartContext context,
			ChartData<AbstractXYDataset> chartData) {

		final List<Object> rootObjects = chartData.getModel().getRootObjects();
		MSRange selected = (MSRange) CollectionUtil.getFirst(rootObjects);
		// The map is built once, when the generator is installed, and the anonymous class captures
		// it for all later URL calls.
		final Map<Integer, StatusReport> reportMap = collectReports(selected);
		XYPlot plot = (XYPlot) model.getPlot();
		plot.getRenderer().setURLGenerator(new XYURLGenerator() {

			@Override
			public String generateURL(XYDataset dataset, int series, int item) {
				TimeSeriesCollection tsc = (TimeSeriesCollection) dataset;
				UniqueName seriesKey = (UniqueName) tsc.getSeriesKey(series);
				// Only earned-value points get a link; item n links to the report stored under key
				// n.
				if (seriesKey.getKey() == EVADatesPartition.EVASeries.EARNED_VALUE) {
					StatusReport rep = reportMap.get(item);
					return "javascript:" + GotoHandler.getJSCallStatement(rep, null);
				} else {
					// A null URL leaves this point without a link.
					return null;
				}
			}
		});
	}

	/**
	 * Returns color for marker.
	 * 
	 * @param aDeviation
	 *        <code>true</code> color is green, <code>false</code> color is red
	 * @return The color.
	 */
	private Paint getColor(boolean aDeviation) {
		// The alpha of 50 out of 255 keeps the band translucent over the series drawn in front of
		// it.
		return aDeviation ? COLOR_GREEN_TANSPARENT : COLOR_RED_TRANSPARENT;
	}

	/**
	 * Add a time deviation marker.
	 * 
	 * @param aRenderer
	 *        Renderer where marker is added
	 * @param aDataset
	 *        Dataset of the chart.
	 * @param aPlot
	 *        Plot where marker is added
	 */
	private void addTimeDeviationMarker(XYLineAndShapeRenderer aRenderer, TimeSeriesCollection aDataset,
			AbstractProjectElement aProject, XYPlot aPlot) {
		// Only the report in progress is used; with no project or no such report, no time band is
		// drawn.
		StatusReport report = aProject != null ? aProject.getStatusReportInProgress() : null;
		if (report != null) {
			EffortCalculation calc = new HierarchicalEffortCalculation(report);
			Date planValueDate = calc.getZeitabweichungZielDate();
			int timeDeviation = calc.getZeitabweichungIst();

			int actualCostItemCount = aDataset.getItemCount(0);
			// A band needs both points in series 0 and a target date from the calculation.
			if (actualCostItemCount > 0 && planValueDate != null) {
				String label = Resources.getInstance().getString(getConfig().getMarkerMoreTimeKey());
				// A deviation of 0 or less gives positiv true, so getColor(false) paints red from
				// today to the target month end; a deviation of 2 gives green from the month end
				// back to today.
				boolean positiv = timeDeviation <= 0;
				Marker rangeMarker = getTimeDeviationMarker(positiv, planValueDate);
				rangeMarker.setLabel(label);
				rangeMarker.setPaint(getColor(!positiv));
				rangeMarker.setLabelAnchor(RectangleAnchor.LEFT);
				rangeMarker.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
				rangeMarker.setLabelOffset(new RectangleInsets(0.0, 5.0, 0.0, 0.0));
				// A domain marker is a vertical band on the time axis, and the background layer
				// draws it behind the lines.
				aPlot.addDomainMarker(rangeMarker, Layer.BACKGROUND);

				// series 3 gets the color of the first series
				Color seriesColor = (Color) aRenderer.getSeriesPaint(0);
				// The cast requires the series-0 paint to be a Color.
				aRenderer.setSeriesPaint(3, seriesColor);

			}
		}

	}

	private Marker getTimeDeviationMarker(boolean aIsPositive, Date planValueDate) {
		long today = new Date().getTime();
		Marker rangeMarker;
		if (aIsPositive) {
			// The far edge of the band is the end of the target date's month as given by
			// DateUtil.adjustDateToMonthEnd, and the near edge is the current moment.
			rangeMarker = new IntervalMarker(today, DateUtil.adjustDateToMonthEnd(planValueDate).getTime());
		} else {
			rangeMarker = new IntervalMarker(DateUtil.adjustDateToMonthEnd(planValueDate).getTime(), today);
		}
		return rangeMarker;
	}

	/**
	 * Add a effort deviance marker.
	 * 
	 * @param aRenderer
	 *        Renderer where marker is added
	 * @param aDataset
	 *        Dataset of the chart.
	 * @param aPlot
	 *        Plot where marker is added
	 */
	private void addEffortDevianceMarker(XYLineAndShapeRenderer aRenderer, TimeSeriesCollection aDataset,
			AbstractProjectElement aProject, XYPlot aPlot) {
		// With a null project the list is empty, and getFirst then yields no report, so the method
		// returns early.
		List<StatusReport> allReports = aProject != null ? StatusReportFactory.getInstance().getReportsFor(aProject)
				: Collections.<StatusReport> emptyList();
		// Only the first report returned for the project is used; with no project or no report
		// nothing is drawn.
		StatusReport report = (StatusReport) CollectionUtil.getFirst(allReports);
		if (report == null) {
			return;
		}
		EffortCalculation calc = new HierarchicalEffortCalculation(report);
		// Planned total effort and expected total effort are the two edges of the band.
		double effort = calc.getPlanGesamt();
		double effortForecast = calc.getVoraussichtlicherGesamtaufwand();

		int actualCostItemCount = aDataset.getItemCount(0);
		// Unlike the time band, this band depends only on series 0 having points.
		if (actualCostItemCount > 0) {
			String label = Resources.getInstance().getString(getConfig().getMarkerMoreCostKey());
			// With effort 100 and forecast 120, positiv is true and the band spans 100 to 120 in
			// red; with 120 and 100 it spans 100 to 120 in green.
			boolean positiv = effort <= effortForecast;
			Marker rangeMarker = getEffortDevianceMarker(positiv, effort, effortForecast);
			rangeMarker.setLabel(label);
			rangeMarker.setPaint(getColor(!positiv));
			rangeMarker.setLabelAnchor(RectangleAnchor.LEFT);
			rangeMarker.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
			rangeMarker.setLabelOffset(new RectangleInsets(0.0, 5.0, 0.0, 0.0));
			// A range marker is a horizontal band on the value axis, drawn behind the series.
			aPlot.addRangeMarker(rangeMarker, Layer.BACKGROUND);

			// series 3 gets the color of the first series
			Color seriesColor = (Color) aRenderer.getSeriesPaint(0);
			aRenderer.setSeriesPaint(3, seriesColor);
		}

	}

	private Marker getEffortDevianceMarker(boolean aIsPositive, double effort, double planValue) {
		Marker rangeMarker;
		if (aIsPositive) {
			// The third argument receives the forecast, and each branch puts the smaller value
			// first, so the band always runs from the lower to the higher effort; equal values
			// give a band of zero height.
			rangeMarker = new IntervalMarker(effort, planValue);
		} else {
			rangeMarker = new IntervalMarker(planValue, effort);
		}
		return rangeMarker;
	}

}
