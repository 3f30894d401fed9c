package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.time.TimeZones;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AdditionalPlotRenderer;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveContext;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridorDateRef;
import com.cyrarix.risk.base.approachingcurve.TimeInterval;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.approachingcurve.AbstractKPITracingWithCurveChartProducer;
import com.cyrarix.util.TLContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.data.general.Dataset;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.XYDataset;

/**
 * JFreeChart {@link AdditionalPlotRenderer} for a KPI tracing chart with corridors. The corridors
 * are taken from the {@link ApproachingCurve} of the {@link AssignedGoal} that is the model of the
 * given chart data.
 * 
 *
 */
public class KPITracingPlot implements AdditionalPlotRenderer {
	
	/**
	 * Key for the series defining the upper bound of the green area in the corridors
	 */
	private static final String CURVE_GREEN_SERIES = "CURVE_GREEN";

	/**
	 * Key for the series defining the upper bound of the yellow area in the corridors
	 */
	private static final String CURVE_YELLOW_SERIES = "CURVE_YELLOW";

	/**
	 * Key for the series defining the upper bound of the red area in the corridors
	 */
	private static final String CURVE_RED_SERIES = "CURVE_RED";
	
	/** 
	 * @see com.cyrarix.reporting.flex.chart.config.chartbuilder.AdditionalPlotRenderer#adaptPlot(org.jfree.chart.JFreeChart, com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData)
	 */
	@Override
	public void adaptPlot(JFreeChart model, ChartData<? extends Dataset> chartData) {
		// Casts assume the chart was built as an XY time-series plot; any other plot type fails
		// here with a ClassCastException.
		XYPlot plot = (XYPlot) model.getPlot();
		XYLineAndShapeRenderer theRenderer = new XYLineAndShapeRenderer();
		
		// The corridor series would otherwise show up in the legend next to the KPI series, so the
		// legend is dropped entirely.
		model.removeLegend();
		plot.setRenderer(0, theRenderer);
		theRenderer.setSeriesPaint(0, Color.BLACK);
		// Auto-population is switched off so the explicit series paints set here are not replaced
		// by the renderer's default palette.
		theRenderer.setAutoPopulateSeriesPaint(false);
		theRenderer.setAutoPopulateSeriesStroke(false);
		
		TimeSeriesCollection tsc = (TimeSeriesCollection) chartData.getDataset();
		TimeSeries series = tsc.getSeries(0);
		// The first root object of the chart model must be an AssignedGoal; the corridors and the
		// dates are taken from it.
		AssignedGoal goal = (AssignedGoal) CollectionUtil.getFirst(chartData.getModel().getRootObjects());
		ApproachingCurve curve = goal.getApproachingCurve();
		// The view maximum is computed before the curve data set because the red series uses it as
		// its top value.
		double maxValue = findViewMaxValue(series, curve);
		AbstractProjectElement holder = (AbstractProjectElement) goal.getHolder();
		Revision rev = goal.getRevision();
		Date endDate;
		// For the current state the end date is the holder's planned end, which may be null; in
		// that case the axis keeps its own upper bound.
		if (rev == null || Revision.CURRENT == rev) {
			endDate = holder.getEndDate();
		} else {
			// For a historic revision the holder is read as it was at that revision, so the end
			// date matches that point in time.
			AbstractProjectElement hist =
				(AbstractProjectElement) WrapperHistoryUtils.getWrapper(rev, holder);
			StatusReport report = hist.getStatusReportLastClosed();
			// Falls back to the revision date when no closed status report exists in that
			// revision.
			endDate = report != null
				? report.getDate()
				: new Date(rev.getDate());
		}
		Date start = holder.getStartDate();

		// The corridor data goes into dataset 1, so dataset 0, the KPI series, is drawn by the
		// line renderer on top of the areas.
		XYDataset curveDataSet = getCurveDataSet(holder, curve, maxValue, start);
		plot.setDataset(1, curveDataSet);
		// A step-area renderer keeps each corridor value constant until the next corridor start
		// instead of interpolating between points.
		XYStepAreaRenderer areaRenderer = new XYStepAreaRenderer(2);
		plot.setRenderer(1, areaRenderer);
		// Series order is green, yellow, red and must match the order of the series built in
		// getCurveDataSet.
		areaRenderer.setSeriesPaint(0, Color.GREEN);
		areaRenderer.setSeriesPaint(1, Color.YELLOW);
		areaRenderer.setSeriesPaint(2, Color.RED);
		areaRenderer.setAutoPopulateSeriesPaint(false);
		areaRenderer.setAutoPopulateSeriesStroke(false);

		// The axis is fixed before the markers are added because the markers are read back from
		// the resulting axis bounds.
		fixDomainAxesViewRange(plot, start, endDate);
		// A null end date leaves the upper bound at the auto range, so the marker range is snapped
		// to month beginnings instead.
		addDomainMarker(plot, endDate == null); // If no end date is set, date is adjusted.
	}

	/**
	 * Adds domain markers at each month from the given data interval
	 * 
	 * @param aPlot
	 *        the plot the markers have to be added to
	 * @param adjustedToMonthBegin
	 *        whether the domain bounds are adjusted to the month beginning (will be used for the
	 *        markers)
	 */
	private void addDomainMarker(XYPlot aPlot, boolean adjustedToMonthBegin) {
		// The bounds are read as milliseconds since the epoch because the domain axis is a date
		// axis.
		ValueAxis theAxis = aPlot.getDomainAxis(0);
		Date theFrom = new Date((long) theAxis.getLowerBound());
		Date theTo = new Date((long) theAxis.getUpperBound());

		if (adjustedToMonthBegin) {
			theFrom = DateUtil.adjustDateToMonthBegin(theFrom);
			theTo = DateUtil.adjustDateToMonthBegin(theTo);
		}

		setDomainMarker(aPlot, theFrom, theTo);
	}

	/**
	 * The given date range is the range for the markers. Not the range in which the plot as time
	 * series is visible.
	 */
	private void setDomainMarker(XYPlot plot, Date from, Date to) {
		// Walks backwards one month at a time from the upper bound, so the markers line up with
		// the end date rather than the start; nothing is marked when from is not before to.
		Date date = to;
		while (from.before(date)) {
			ValueMarker marker = new ValueMarker(date.getTime());
			plot.addDomainMarker(marker);
			date = DateUtil.addMonths(date, -1);
		}
	}

	/**
	 * Fixes the start and end of the domain axes to the given ranges. Auto range is switched off,
	 * too.
	 * 
	 * @param aPlot
	 *        the plot to fix the axes for
	 * @param start
	 *        the start date to set
	 * @param end
	 *        the end date to set
	 */
	private void fixDomainAxesViewRange(XYPlot aPlot, Date start, Date end) {
		int axisCount = aPlot.getDomainAxisCount();
		List<Integer> domainAxes = new ArrayList<>(axisCount);
		for (int pos = 0; pos < axisCount; pos++) {
			domainAxes.add(Integer.valueOf(pos));
		}
		// Both datasets are mapped to every domain axis so that the fixed range below applies to
		// the KPI series and to the corridors alike.
		aPlot.mapDatasetToDomainAxes(0, domainAxes);
		aPlot.mapDatasetToDomainAxes(1, domainAxes);

		for (int pos = 0; pos < axisCount; pos++) {
			ValueAxis axis = aPlot.getDomainAxis(pos);
			axis.setAutoRange(false);
			axis.setLowerMargin(0);
			axis.setUpperMargin(0);
			// A null start or end keeps that bound as computed by the axis; only the auto range
			// and the margins are always switched off.
			if(start != null) {
				axis.setLowerBound(start.getTime());
			}
			if(end != null) {
				axis.setUpperBound(end.getTime());
			}
		}
	}

	private double findMaxValue(ApproachingCurve aCurve) {
		// Returns negative infinity when the curve has no corridors; findViewMaxValue then lifts
		// the result to at least 1.
		double result = Double.NEGATIVE_INFINITY;
		for (ApproachingCurveCorridor corridor : aCurve.getCorridors()) {
			// Only the yellow upper bound counts, because the red area is always drawn up to the
			// view maximum.
			result = Math.max(result, corridor.getUpperBoundYellow());
		}
		return result;
	}

	private double findMaxValue(TimeSeries aSeries) {
		double result = Double.NEGATIVE_INFINITY;
		// Items with a null value would fail on doubleValue.
		for (TimeSeriesDataItem item : CollectionUtil.dynamicCastView(TimeSeriesDataItem.class, aSeries.getItems())) {
			result = Math.max(result, item.getValue().doubleValue());
		}
		return result;
	}
	
	private double findViewMaxValue(TimeSeries aSeries, ApproachingCurve aCurve) {
		// One is added above the highest corridor bound so that some red area stays visible above
		// the yellow band.
		double maxValueCurve = aCurve != null ? findMaxValue(aCurve) + 1 : 1;
		double maxValueReports = findMaxValue(aSeries);
		double result = Math.max(maxValueCurve, maxValueReports);
		result = Math.max(result, 1);
		// Rounded up and then padded by 5%, for example 7.2 becomes 8 times 1.05, which gives 8.4.
		result = Math.ceil(result) * 1.05;
		return result;
	}

	/**
	 * Verifies if all dates referenced in the given curve are set correctly.
	 * 
	 * @param theElement
	 *        The element to which the curve is related
	 * @param aCurve
	 *        The curve to verify
	 * @return <code>true</code> If the dates are set and consistent, <code>false</code> otherwise
	 */
	private boolean allReferencedDatesValid(AbstractProjectElement theElement, ApproachingCurve aCurve) {
		// Only date-referencing corridors are checked; any other corridor type counts as valid.
		for (ApproachingCurveCorridor theCorridor : aCurve.getCorridors()) {
			if (theCorridor instanceof ApproachingCurveCorridorDateRef) {
				if (!((ApproachingCurveCorridorDateRef) theCorridor)
					.verifyReferencedDates((ApproachingCurveContext) theElement)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Retrieves a list of all corridors from the given curve.
	 * 
	 * @param theElement
	 *        The element to which the curve is related
	 * @param someCorridors
	 * @return The list of corridors, the list is sorted by date
	 */
	private List<TimeInterval> copyCorridors(ApproachingCurveContext theElement,
			List<ApproachingCurveCorridor> someCorridors) {
		// The list is copied so that sorting by the holder's dates does not reorder the curve's
		// own corridor list.
		List<TimeInterval> theResult = new ArrayList<>(someCorridors);
		Collections.sort(theResult,
				new AbstractKPITracingWithCurveChartProducer.CorridorComparator(theElement));

		return theResult;
	}

	/**
	 * Adds the values for the bounds of the corridor given defined by the time interval. The bounds
	 * are expected to be corridors of {@link ApproachingCurveCorridor} type. The finnaly generated
	 * points are only relevant when they are at the beginning or the end of a store status reports
	 * series of stored values.
	 * 
	 * @param element The project element
	 * @param aSeries
	 *        The time series to add the values to
	 * @param anInterval
	 *        The time interval of the curve to add
	 * @param aMaxValue
	 *        the max value to force to end the chart
	 * @return Returns the corridor actually added
	 */
	private ApproachingCurveCorridor addCorridorBounds(AbstractProjectElement element,
			TimeSeries[] aSeries, TimeInterval anInterval,
			double aMaxValue, Date aStart) {
		ApproachingCurveCorridor corridor = (ApproachingCurveCorridor) anInterval;
		Date start = anInterval.getStartDate((ApproachingCurveContext) element);
		if (start == null) {
			start = aStart;
		}
		if (start == null) {
			return corridor;
		}
		// When the corridor starts after the current start, zero values at the start leave the gap
		// before it without a visible area.
		if (aStart != null && aStart.before(start)) {
			Millisecond startMS = new Millisecond(aStart, TimeZones.systemTimeZone(), TLContext.getLocale());
			aSeries [0].addOrUpdate(startMS, 0);
			aSeries [1].addOrUpdate(startMS, 0);
			aSeries [2].addOrUpdate(startMS, 0);
		}
		aSeries [0].addOrUpdate(new Millisecond(start, TimeZones.systemTimeZone(), TLContext.getLocale()), corridor.getLowerBoundYellow());
		aSeries [1].addOrUpdate(new Millisecond(start, TimeZones.systemTimeZone(), TLContext.getLocale()), corridor.getUpperBoundYellow());
		// The red series always reaches the view maximum, so the area above yellow fills the plot
		// up to the top.
		aSeries [2].addOrUpdate(new Millisecond(start, TimeZones.systemTimeZone(), TLContext.getLocale()), aMaxValue);
		return corridor;
	}

	/**
	 * Generates the time series data with the bounds of the corridors.
	 * 
	 * @param element
	 * @return Returns a {@link TimeSeriesCollection dataset} containing three
	 *         {@link TimeSeries times series} defining all bounds (green, yellow, upper limit) of
	 *         the corridors.
	 */
	private XYDataset getCurveDataSet(AbstractProjectElement element, ApproachingCurve curve, double maxValue, Date start) {
		TimeSeries [] data = new TimeSeries[] {
			new TimeSeries(CURVE_GREEN_SERIES),
			new TimeSeries(CURVE_YELLOW_SERIES),
			new TimeSeries(CURVE_RED_SERIES)
		};

		// Keeps the last corridor added so that its bounds can be repeated at the end of the final
		// interval.
		ApproachingCurveCorridor corridor = null;
		if (curve != null && allReferencedDatesValid(element, curve)) {
			for (TimeInterval interval : copyCorridors((ApproachingCurveContext) element, curve.getCorridors())) {
				corridor = addCorridorBounds(element, data, interval, maxValue, start);
				// The end of each corridor becomes the start of the next, so any gap between
				// corridors is filled with zeros by addCorridorBounds.
				start = interval.getEndDate((ApproachingCurveContext) element);
			}
			// A final point at the end of the last corridor is needed so the step renderer draws
			// that corridor's whole width.
			if (corridor != null && start != null) {
				Millisecond startMS = new Millisecond(start, TimeZones.systemTimeZone(), TLContext.getLocale());
				data[0].addOrUpdate(startMS, corridor.getLowerBoundYellow());
				data[1].addOrUpdate(startMS, corridor.getUpperBoundYellow());
				data[2].addOrUpdate(startMS, maxValue);
			}
		}

		// With no curve, or with invalid referenced dates, the three series stay empty and no
		// corridors are drawn.
		TimeSeriesCollection result = new TimeSeriesCollection(TimeZones.systemTimeZone());
		result.addSeries(data[0]);
		result.addSeries(data[1]);
		result.addSeries(data[2]);
		return result;
	}

}
