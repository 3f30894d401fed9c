/*
 * Builds an earned value chart for a project element from three time series: cumulative actual
 * effort per month, cumulative planned effort per month, and earned value per status report.
 * createDataSet adds them in that fixed order, and postProcessChart relies on that order to pick
 * colors by series index (0, 1, 2). It also relies on it when deciding whether deviation markers
 * can be drawn. Each data point carries a DataItem, which the nested tooltip and URL generators
 * read back to render HTML tooltips and links to status reports.
 */
package com.cyrarix.project.pos.layout.effort.eva;

import com.cyrarix.base.chart.configurator.TimeSeriesChartConfigurator;
import com.cyrarix.base.chart.dataset.ExtendedTimeSeries;
import com.cyrarix.base.chart.generator.tooltip.ExtendedTimeSeriesCollectionToolTipGenerator;
import com.cyrarix.base.chart.generator.url.ExtendedTimeSeriesCollectionURLGenerator;
import com.cyrarix.base.time.MonthRange;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.misc.TypedConfigUtil;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.basic.time.TimeZones;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.layout.statusreport.StatusReportWithDetailsComponentDialog;
import com.cyrarix.project.pos.util.BudgetUtil;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.calculate.EffortCalculation;
import com.cyrarix.project.stem.effort.calculate.HierarchicalEffortCalculation;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.TimeSeriesChartProducer;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;
import com.cyrarix.util.TLContext;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.DateTickUnitType;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Chart Producer fuer Earn Value Analyse Chat.
 * 
 */
@Deprecated
public class EVAChartProducer extends TimeSeriesChartProducer {

	public static final String VALUE_SHOW_TODAY_MARKER = "showTodayMarker";

	public static final String VALUE_TODAY_MARKER_COLOR = "todayMarkerColor";

	public static final String VALUE_POSITIVE_COLOR = "color.positive";

	public static final String VALUE_NEGATIVE_COLOR = "color.negative";

	public static final String VALUE_SHOW_SHAPES = "show.shapes";

	public static final ResPrefix DEFAULT_RESOURCE_PREFIX = I18NConstants.EVA;

	public static final String LABEL_LEGEND_MORE_COST = "legend.more.cost";

	public static final String LABEL_MARKER_MORE_COST = "marker.more.cost";

	public static final String LABEL_LEGEND_MORE_TIME = "legend.more.time";

	public static final String LABEL_MARKER_MORE_TIME = "marker.more.time";

	public static final String LABEL_COST_ACTUAL = "cost.actual";

	public static final String LABEL_BUDGET_ACTUAL = "budget.actual";

	public static final String LABEL_COST_PLAN = "cost.plan";

	public static final String LABEL_BUDGET_PLAN = "budget.plan";

	public static final String LABEL_COST_EV = "cost.ev";

	public static final String LABEL_COST_STATUSREPORT = "cost.statusreport";

	public static final Color COLOR_RED_TRANSPARENT = new Color(255, 0, 0, 50);

	public static final Color COLOR_GREEN_TANSPARENT = new Color(0, 255, 0, 50);

	public static final Color COLOR_RED = new Color(255, 0, 0);

	public static final Color COLOR_GREEN = new Color(0, 255, 0);

	public static final Color COLOR_BLUE = new Color(0, 0, 255);

	/**
	 * Key fuer das Property, welches den Text der y-Achsen Beschriftung enthaelt.
	 */
	public static final String LABEL_EVA_RANGE_AXIS = "yAxisLabel";

	/**
	 * Key fuer das Property, welches den Text der x-Achsen Beschriftung enthaelt.
	 */
	public static final String LABEL_EVA_DOMAIN_AXIS = "xAxisLabel";

	/**
	 * Set once from the configuration; when true, postProcessChart adds a shaded domain interval
	 * for the time deviation.
	 */
	private boolean showTimeDevMarker;

	/**
	 * Taken from the showBudgetDevMarker configuration property; when true, postProcessChart adds
	 * a shaded range interval between planned and forecast effort.
	 */
	private boolean showEffortDevMarker;

	/** Factory-Method to be used to create a working producer by the {@link TypedConfigUtil}. */
	public static EVAChartProducer newEVAChartProducer() {
		// Both marker flags default to true in Config, so this factory explicitly turns them off
		// before instantiation.
		Config config = TypedConfiguration.newConfigItem(Config.class);
		config.setImplementationClass(EVAChartProducer.class);
		config.setShowBudgetDevMarker(false);
		config.setShowTimeDevMarker(false);
		return (EVAChartProducer) TypedConfigUtil.createInstance(config);
	}

	/** Conofiguration interface for {@link EVAChartProducer}. */
	public interface Config extends AbstractChartProducer.Config {

		/**
		 * The Name values are the configuration keys; an absent value means true because of
		 * BooleanDefault.
		 */
		@Name("showTimeDevMarker")
		@BooleanDefault(value = true)
		boolean getShowTimeDevMarker();

		void setShowTimeDevMarker(boolean b);

		@Name("showBudgetDevMarker")
		@BooleanDefault(value = true)
		boolean getShowBudgetDevMarker();

		void setShowBudgetDevMarker(boolean b);

	}

	/** Constructor to be used by the {@link InstantiationContext}. */
	public EVAChartProducer(InstantiationContext context, Config someAttrs) {
		super(context, someAttrs);
		// Copied into fields so postProcessChart does not consult the configuration again.
		this.showTimeDevMarker = someAttrs.getShowTimeDevMarker();
		this.showEffortDevMarker = someAttrs.getShowBudgetDevMarker();
	}

	@Override
	protected void postProcessChart(ChartContext aChartContext, XYDataset dataset, JFreeChart theChart) {
		// The today marker is on by default and uses a fixed hex grey-level color when the chart
		// context supplies none.
		final boolean showTodayMarker = getBoolean(aChartContext, VALUE_SHOW_TODAY_MARKER, true);
		final Paint todayMarkerColor = getPaint(aChartContext, VALUE_TODAY_MARKER_COLOR, Color.decode("#C9C9C9"));
		TimeSeriesChartConfigurator theConfigurator = new TimeSeriesChartConfigurator(theChart);
		theConfigurator.useStandardDateTickUnitsTL();
		theConfigurator.setVerticalTickLabels(true);

		XYPlot thePlot = theChart.getXYPlot();

		if (showTodayMarker) {
			Date today = new Date();
			// The marker spans the whole current day, from day begin to day end in milliseconds,
			// which matches the millisecond domain values of the time series.
			long todayBegin = DateUtil.adjustToDayBegin(today).getTime();
			long todayEnd = DateUtil.adjustToDayEnd(today).getTime();
			Marker marker = new IntervalMarker(todayBegin, todayEnd);
			marker.setPaint(todayMarkerColor);
			thePlot.addDomainMarker(marker);
		}

		// The cast requires the superclass to have created an XYLineAndShapeRenderer; any other
		// renderer throws ClassCastException here.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) thePlot.getRenderer();
		renderer.setDefaultShapesFilled(true);
		renderer.setDrawOutlines(true);
		boolean showShapes = getBoolean(aChartContext, VALUE_SHOW_SHAPES, true);

		// Indexes follow createDataSet: 0 is actual effort (red), 1 is planned effort (blue), 2 is
		// earned value (green).
		renderer.setSeriesShapesVisible(0, showShapes);
		renderer.setSeriesPaint(0, COLOR_RED);
		renderer.setSeriesShapesVisible(1, showShapes);
		renderer.setSeriesPaint(1, COLOR_BLUE);
		renderer.setSeriesShapesVisible(2, showShapes);
		renderer.setSeriesPaint(2, COLOR_GREEN);

		// Series 1 and 2 reuse the shape of series 0, so all three lines draw the same point
		// symbol.
		Shape shape = renderer.getSeriesShape(0);
		renderer.setSeriesShape(1, shape);
		renderer.setSeriesShape(2, shape);
		// Both generators cast the per-item object to DataItem, so every point added by this class
		// must carry one.
		renderer.setDefaultToolTipGenerator(new EVATooltipGenerator());
		renderer.setURLGenerator(new EVAURLGenerator());

		// The effort marker is added before the time marker; both go to the background layer.
		if (this.showEffortDevMarker) {
			addEffortDevianceMarker(aChartContext, renderer, dataset, thePlot);
		}

		if (this.showTimeDevMarker) {
			addTimeDeviationMarker(aChartContext, renderer, dataset, thePlot);
		}

		LegendTitle legend = theChart.getLegend();
		if (legend != null) {
			legend.setPosition(LEGEND_RIGHT);
		}

	}

	@Override
	public boolean supports(ChartContext aChartContext) {
		// Only project elements are supported, and the unchecked casts of getModel() elsewhere in
		// this class depend on this check.
		return aChartContext.getModel() instanceof AbstractProjectElement;
	}

	@Override
	public ResPrefix getDefaultResourcePrefix() {
		return DEFAULT_RESOURCE_PREFIX;
	}

	private void addTimeDeviationMarker(ChartContext aChartContext, XYLineAndShapeRenderer aRenderer, XYDataset aDataset, XYPlot aPlot) {

		AbstractProjectElement project = (AbstractProjectElement) aChartContext.getModel();

		// A null model yields an empty list, so the series-count and report checks below fail and
		// nothing is drawn.
		List allReports = (project != null) ? StatusReportFactory.getInstance().getReportsFor(project) : Collections.EMPTY_LIST;

		// Exactly three series exist only when createDataSet ran with a non-null model; an empty
		// dataset has zero series and skips the marker.
		if (aDataset.getSeriesCount() == 3 && allReports.size() > 0) {
			// Uses the report currently in progress, not the first report; without one there is no
			// marker.
			StatusReport report = project.getStatusReportInProgress();
			if (report == null) {
				return;
			}
			Paint negativePaint = getPaint(aChartContext, VALUE_NEGATIVE_COLOR, COLOR_RED_TRANSPARENT);
			Paint positivePaint = getPaint(aChartContext, VALUE_POSITIVE_COLOR, COLOR_GREEN_TANSPARENT);
			Date today = new Date();

			EffortCalculation calc = new HierarchicalEffortCalculation(report);
			// The calculation gives a target date and an actual time deviation; only the sign of
			// the deviation is used below.
			Date planValueDate = calc.getZeitabweichungZielDate();
			int timeDeviation = calc.getZeitabweichungIst();

			int actualCostItemCount = aDataset.getItemCount(0);

			// The marker needs at least one point in the actual effort series and a known target
			// date.
			if (actualCostItemCount > 0 && planValueDate != null) {

				String label = getLabel(aChartContext, LABEL_MARKER_MORE_TIME);
				// A positive deviation shades from the month end of the target date up to today,
				// painted with the negative color; otherwise it shades from today to that month
				// end, painted with the positive color.
				Marker rangeMarker = (timeDeviation > 0) ? new IntervalMarker(DateUtil.adjustDateToMonthEnd(planValueDate).getTime(), today.getTime()) : new IntervalMarker(today.getTime(), DateUtil.adjustDateToMonthEnd(planValueDate).getTime());
				rangeMarker.setLabel(label);
				rangeMarker.setPaint((timeDeviation > 0) ? negativePaint : positivePaint);
				rangeMarker.setLabelAnchor(RectangleAnchor.LEFT);
				rangeMarker.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
				rangeMarker.setLabelOffset(new RectangleInsets(0, 5, 0, 0));
				aPlot.addDomainMarker(rangeMarker, Layer.BACKGROUND);

				Color seriesColor = (Color) aRenderer.getSeriesPaint(0);
				aRenderer.setSeriesPaint(3, seriesColor);
			}
		}
	}

	private void addEffortDevianceMarker(ChartContext aChartContext, XYLineAndShapeRenderer aRenderer, XYDataset aDataset, XYPlot aPlot) {
		AbstractProjectElement project = (AbstractProjectElement) aChartContext.getModel();

		List allReports = (project != null) ? StatusReportFactory.getInstance().getReportsFor(project) : Collections.EMPTY_LIST;

		if (aDataset.getSeriesCount() == 3 && allReports.size() > 0) {
			// Takes the first entry of the factory's list in the order the factory returns it.
			StatusReport report = (StatusReport) allReports.get(0);
			if (report == null) {
				return;
			}
			EffortCalculation calc = new HierarchicalEffortCalculation(report);
			// The planned total and the forecast total are compared directly as range-axis values.
			double effort = calc.getPlanGesamt();
			double effortForecast = calc.getVoraussichtlicherGesamtaufwand();
			Paint negativePaint = getPaint(aChartContext, VALUE_NEGATIVE_COLOR, COLOR_RED_TRANSPARENT);
			Paint positivePaint = getPaint(aChartContext, VALUE_POSITIVE_COLOR, COLOR_GREEN_TANSPARENT);

			int actualCostItemCount = aDataset.getItemCount(0);

			if (actualCostItemCount > 0) {

				String label = getLabel(aChartContext, LABEL_MARKER_MORE_COST);
				Marker rangeMarker;
				// The interval bounds are ordered low to high. For example, plan 100 and forecast
				// 120 give 100..120 with the negative paint, while forecast 80 gives 80..100 with
				// the positive paint. When the two are equal, the interval has zero width and gets
				// the positive paint.
				if (effort <= effortForecast) {
					rangeMarker = new IntervalMarker(effort, effortForecast);
				} else {
					rangeMarker = new IntervalMarker(effortForecast, effort);
				}
				rangeMarker.setLabel(label);
				rangeMarker.setPaint((effortForecast > effort) ? negativePaint : positivePaint);
				rangeMarker.setLabelAnchor(RectangleAnchor.LEFT);
				rangeMarker.setLabelTextAnchor(TextAnchor.CENTER_LEFT);
				rangeMarker.setLabelOffset(new RectangleInsets(0, 5, 0, 0));
				// A range marker shades a horizontal band on the y axis, unlike the time marker,
				// which shades along the date axis.
				aPlot.addRangeMarker(rangeMarker, Layer.BACKGROUND);

				Color seriesColor = (Color) aRenderer.getSeriesPaint(0);
				aRenderer.setSeriesPaint(3, seriesColor);
			}
		}
	}

	@Override
	protected TickUnits getDefaultTickUnits() {

		// Offers quarter, half-year and one-year steps for the date axis.
		TickUnits theTickUnits = new TickUnits();

		theTickUnits.add(new DateTickUnit(DateTickUnitType.MONTH, 3));
		theTickUnits.add(new DateTickUnit(DateTickUnitType.MONTH, 6));
		theTickUnits.add(new DateTickUnit(DateTickUnitType.YEAR, 1));

		return theTickUnits;
	}

	@Override
	protected String getXAxisLabel(ChartContext chartContext) {
		return getLabel(chartContext, LABEL_EVA_DOMAIN_AXIS);
	}

	@Override
	protected String getYAxisLabel(ChartContext chartContext) {
		return getLabel(chartContext, LABEL_EVA_RANGE_AXIS);
	}

	@Override
	protected XYDataset createDataSet(ChartContext aChartContext) {
		// The system time zone is used here and for every Day period below, so period boundaries
		// and axis dates line up.
		TimeSeriesCollection theDataset = new TimeSeriesCollection(TimeZones.systemTimeZone());

		// With no model the dataset stays empty, which also makes both marker methods skip.
		if (aChartContext.getModel() == null) {
			return theDataset;
		}

		// The order of these three calls fixes the series indexes that postProcessChart colors and
		// checks.
		theDataset.addSeries(getActualEffortSeries(aChartContext));
		theDataset.addSeries(getPlannedEffortSeries(aChartContext));
		theDataset.addSeries(getEVSeries(aChartContext));

		return theDataset;
	}

	private TimeSeries getActualEffortSeries(ChartContext aChartContext) {

		AbstractProjectElement project = (AbstractProjectElement) aChartContext.getModel();
		// The series name appears in the legend, while the tooltip title is shown as the bold
		// first line of each point's tooltip.
		String seriesName = getLabel(aChartContext, LABEL_COST_ACTUAL);
		String tooltipTitle = getLabel(aChartContext, LABEL_BUDGET_ACTUAL);

		ExtendedTimeSeries s = new ExtendedTimeSeries(seriesName);
		return getEffortSeriesFor(project, seriesName, tooltipTitle, EffortStorage.TYPE.IST, s);

	}

	private TimeSeries getPlannedEffortSeries(ChartContext aChartContext) {

		AbstractProjectElement project = (AbstractProjectElement) aChartContext.getModel();
		String seriesName = getLabel(aChartContext, LABEL_COST_PLAN);
		String tooltipTitle = getLabel(aChartContext, LABEL_BUDGET_PLAN);
		ExtendedTimeSeries s = new ExtendedTimeSeries(seriesName);
		return getEffortSeriesFor(project, seriesName, tooltipTitle, EffortStorage.TYPE.PLAN, s);

	}

	private TimeSeries getEffortSeriesFor(AbstractProjectElement theProject, String aSeriesName, String aTooltipTitle, EffortStorage.TYPE type, ExtendedTimeSeries theSeries) {

		Date startDate = theProject.getStartDate();
		Date endDate = theProject.getEndDate();

		DateFormat format = CalendarUtil.newSimpleDateFormat("MMMM yyyy");
		NumberFormat decimal = HTMLFormatter.getInstance().getDoubleFormat();
		String currency = BudgetUtil.getCurrencyAsString(theProject);
		// Iterates month by month from the project's start date to its end date in the current
		// user's locale.
		MonthRange range = new MonthRange(TLContext.getLocale(), startDate, endDate);
		Date date = null;
		// The sum is declared outside the loop, so each point is a running total. For example,
		// monthly efforts of 10, 5 and 0 give points 10, 15 and 15.
		Double sum = 0.0;
		while ((date = range.next()) != null) {
			// Each point is placed at the end of its month.
			date = range.alignToEnd(date);
			List<AbstractProjectElement> projects = new ArrayList<>();
			// The list of the project and all its descendant project elements is rebuilt for each
			// month.
			getProjects(theProject, projects);
			for (AbstractProjectElement projectElt : projects) {
				sum = sum + computeSum(projectElt, type, date);
			}
			// The y value and the tooltip text both use the display-converted sum. These items
			// have no report, so their points get no URL.
			theSeries.addOrUpdate(new Day(date, TimeZones.systemTimeZone(), TLContext.getLocale()), EffortConfiguration.asDisplayValue(sum).doubleValue(), new DataItem(aTooltipTitle, format.format(date), decimal.format(EffortConfiguration.asDisplayValue(sum)), currency));
		}
		return theSeries;
	}

	private void getProjects(AbstractProjectElement theProjectElement, List<AbstractProjectElement> children) {

		// Adds the element before its children, giving a depth-first pre-order. Children that are
		// not project elements are skipped together with their subtrees.
		children.add(theProjectElement);

		List<? extends StructuredElement> childs = theProjectElement.getChildren();

		if (!childs.isEmpty()) {
			for (StructuredElement child : childs) {
				if (child instanceof AbstractProjectElement) {
					this.getProjects((AbstractProjectElement) child, children);
				}
			}
		}
	}

	/**
	 * Adds the stored value of every effort line of this single element for the given type and
	 * date.
	 */
	private double computeSum(AbstractProjectElement theProject, EffortStorage.TYPE type, Date date) {
		try {
			double sum = 0;
			EffortValueAccess storage = EffortStorageHelper.getInstance();
			Collection<EffortLine> lines = theProject.getEffortLines();
			for (EffortLine line : lines) {
				Double value = storage.getValue(line, type, date);
				// Lines with no stored value for this date count as zero.
				if (value != null) {
					sum += value.doubleValue();
				}
			}
			return sum;
		} catch (Exception e) {
			// Any exception, including checked ones from storage access, is rethrown unchecked,
			// which aborts building the whole series.
			throw new WrapperRuntimeException(e);
		}
	}

	/**
	 * Produces one point per status report, dated on the report's date, whose value is the
	 * report's earned value converted for display.
	 */
	private TimeSeries getEVSeries(ChartContext aChartContext) {

		ExtendedTimeSeries theSeries = new ExtendedTimeSeries(getLabel(aChartContext, LABEL_COST_EV));
		DateFormat dateformat = HTMLFormatter.getInstance().getDateFormat();
		NumberFormat decimal = HTMLFormatter.getInstance().getDoubleFormat();
		String tooltipTitle = getLabel(aChartContext, LABEL_COST_STATUSREPORT);
		AbstractProjectElement project = (AbstractProjectElement) aChartContext.getModel();
		String currency = BudgetUtil.getCurrencyAsString(project);

		for (Iterator<StatusReport> theIter = getReports(project).iterator(); theIter.hasNext();) {
			StatusReport theReport = theIter.next();
			HierarchicalEffortCalculation calc = new HierarchicalEffortCalculation(theReport);
			double earnedValue = EffortConfiguration.asDisplayValue(calc.getFertigstellungswertIst());
			// The item keeps the report so the URL generator can link the point to it.
			DataItem dataItem = new DataItem(tooltipTitle, dateformat.format(theReport.getDate()), decimal.format(earnedValue), currency, theReport);
			// Two reports on the same day share one Day period, so the one processed later
			// replaces the earlier point.
			theSeries.addOrUpdate(new Day(theReport.getDate(), TimeZones.systemTimeZone(), TLContext.getLocale()), earnedValue, dataItem);
		}

		return theSeries;
	}

	/**
	 * Liefert eine Liste mit StatusReports (0 <= n Reports).
	 * 
	 * <strong>Die Reihenfolge der StatusReports wird umgekehrt.</strong>
	 */
	private List getReports(AbstractProjectElement aProject) {

		// Collections.reverse reorders the list object returned by the factory itself rather than
		// a copy made here.
		List reports = StatusReportFactory.getInstance().getReportsFor(aProject);
		Collections.reverse(reports);

		return reports;
	}

	/**
	 * Hilfemethode fuer NullPointerException-Abfragen.
	 */
	private double getDoubleValue(Number aNumber) {

		double thePercent;
		// A null number counts as 0.0.
		if (aNumber == null) {
			thePercent = 0.0;
		} else {
			thePercent = aNumber.doubleValue();
		}
		return thePercent;
	}

	/**
	 * Liefert die Gesamtkosten eines Projektes.
	 */
	private double getProjectCost(AbstractProjectElement aProject) {
		// Reads the project's "budget" attribute; a non-Number value fails the cast with
		// ClassCastException.
		Number theProjectCost = (Number) aProject.getValue("budget");
		double theProjectCostDouble = getDoubleValue(theProjectCost);
		return theProjectCostDouble;
	}

	/**
	 * Per-point payload attached to the series items, holding preformatted strings for the tooltip
	 * and, for earned value points only, the status report.
	 */
	private class DataItem {

		/**
		 * Null for the actual and planned effort points, which is what disables their links.
		 */
		StatusReport report;

		String title;

		String dateStr;

		String value;

		String currency;

		public DataItem(String aTitle, String aDateStr, String aValue, String aCurrency) {
			// Delegates with a null report.
			this(aTitle, aDateStr, aValue, aCurrency, null);
		}

		public DataItem(String aTitle, String aDateStr, String aValue, String aCurrency, StatusReport aReport) {
			this.title = aTitle;
			this.dateStr = aDateStr;
			this.value = aValue;
			this.currency = aCurrency;
			this.report = aReport;
		}

		public String getTitle() {
			return this.title;
		}

		public String getDateStr() {
			return this.dateStr;
		}

		public String getValue() {
			return this.value;
		}

		public StatusReport getReport() {
			return this.report;
		}

		public String getCurrency() {
			return this.currency;
		}
	}

	/**
	 * Tooltip fuer Items in der EVA-Chart.
	 */
	public class EVATooltipGenerator extends ExtendedTimeSeriesCollectionToolTipGenerator {

		@Override
		public String getTooltipFor(Object anObject) {
			// A point without an item gets an empty tooltip.
			DataItem theItem = (DataItem) anObject;

			if (theItem == null) {
				return "";
			}

			String theDateStr = theItem.getDateStr();
			// Produces HTML: a bold title, then an optional date line, then value and currency.
			// For example, title "Plan", date "March 2024" and value "1.500,00" in EUR give
			// "<strong>Plan</strong><br />March 2024<br />1.500,00 EUR"; an empty date drops the
			// middle line.
			return "<strong>" + theItem.getTitle() + "</strong><br />" + (StringServices.isEmpty(theDateStr) ? "" : theDateStr + "<br />") + theItem.getValue() + " " + theItem.getCurrency();
		}
	}

	/**
	 * URL fuer Items in der EVA-Chart.
	 */
	public class EVAURLGenerator extends ExtendedTimeSeriesCollectionURLGenerator {

		@Override
		public String getURLFor(Object anObject) {

			DataItem dataItem = (DataItem) anObject;

			// Items without a report return null, so only earned value points become clickable.
			if (dataItem == null) {
				return null;
			}

			StatusReport report = dataItem.getReport();

			if (report == null) {
				return null;
			}

			ComponentName gotoComponent = null;

			// KPI reports open the status report details dialog; for other reports the target
			// component stays null in the call statement.
			if (POSUtil.isKPIReport(report)) {
				gotoComponent = StatusReportWithDetailsComponentDialog.COMPONENT_NAME;
			}
			// The link runs a JavaScript goto call for the report instead of navigating to a page
			// URL.
			return "javascript:" + GotoHandler.getJSCallStatement(report, gotoComponent);

		}

	}

}
