/*
 * Builds a JFreeChart time-series trend chart of risk index values over time. produceChartData
 * builds the dataset from the RiskTrendSeriesBuilder held in the context and keeps it in a field
 * while produceChart runs, then clears it. fillDataSet turns each RiskTrendSeries into one
 * ExtendedTimeSeries with one Day point per date reference, and registers the risk items behind
 * each point in the ChartData. postProcessChart then sets up the legend, tooltips, URLs, shapes
 * and colours. The axes get padding, and the built series array is left in the context under
 * "riskTrendSeries" for later handlers.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.base.chart.dataset.ExtendedTimeSeries;
import com.cyrarix.base.chart.util.ChartConstants;
import com.cyrarix.base.chart.util.ChartType;
import com.cyrarix.base.chart.util.ChartUtil;
import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.misc.TypedConfigUtil;
import com.cyrarix.basic.time.TimeZones;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration;
import com.cyrarix.project.pos.reporting.risktrend.configuration.BundleWrapperTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.configuration.SingleRiskTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendChartInfo;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.TimeSeriesChartProducer;
import com.cyrarix.reporting.report.jfc.LegendWithDimension;
import com.cyrarix.reporting.report.util.ValueUtil;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.producer.ExtendedChartProducer;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.util.Resources;
import com.cyrarix.util.TLContext;

import java.awt.Paint;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.time.DateRange;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimePeriodAnchor;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

@Deprecated
public class RiskTrendChartProducer extends TimeSeriesChartProducer implements ExtendedChartProducer {

	public static final List<ChartType> TREND_CHART_TYPE = Collections.singletonList(ChartType.TREND_CHART);
	/**
	 * The value under this key must be a Paint array; entry i colours dataset series i, and null
	 * entries are skipped.
	 */
	public static final String VALUE_COLOR_ARRAY = "colorArray";
	/**
	 * The value under this key must be a RiskTrendSeriesBuilder; createDataSet casts it and calls
	 * it without a null check.
	 */
	public static final String VALUE_RISK_GROUP_LEVEL = "riskGroupLevel";
	public static final String VALUE_PERIOD = "period";
	/**
	 * An XYToolTipGenerator under this key replaces DefaultRiskTrendTooltipGenerator when tooltips
	 * are shown.
	 */
	public static final String VALUE_TOOLTIP_GENERATOR = "tooltipGenerator";
	public static final String VALUE_URL_GENERATOR = "urlGenerator";
	public static final String VALUE_LEGEND_POSITION = "legendPosition";

	public static final ResPrefix RESOURCE_PREFIX = I18NConstants.RISK_TREND_ANALYSIS;

	/**
	 * Non-null only inside produceChartData, between building the dataset and finishing
	 * produceChart.
	 */
	private XYDataset dataset;

	public RiskTrendChartProducer(InstantiationContext context, AbstractChartProducer.Config someAttrs) {
		super(context, someAttrs);
	}

	@Override
	public ChartData<?> produceChartData(ChartContext aContext, CategoryURLGenerator anURLGenerator) {
		ChartData<?> theResult = createChartData();
		// The flag follows only whether a generator was passed, so postProcessChart installs URLs
		// just in that case.
		aContext.setValue("value.show.urls", anURLGenerator != null);
		aContext.setValue(VALUE_URL_GENERATOR, anURLGenerator);
		// The field must be set before produceChart, because the one-argument createDataSet
		// returns it. It is reset to null afterwards so the dataset is not kept between calls.
		this.dataset = createDataSet(aContext, theResult);
		theResult.setChart(produceChart(aContext));
		this.dataset = null;
		return theResult;
	}

	public List<ChartType> getSupportedChartTypes() {
		return TREND_CHART_TYPE;
	}

	public boolean supportsObject(Object aAnObject) {
		return true;
	}

	/**
	 * Returns the dataset prepared by produceChartData, or null when called outside it.
	 */
	protected XYDataset createDataSet(ChartContext aContext) {
		return this.dataset;
	}

	public boolean supports(ChartContext aContext) {
		return true;
	}

	protected void postProcessChart(ChartContext aContext, XYDataset aDataSet, JFreeChart aChart) {
		XYPlot thePlot = (XYPlot) aChart.getPlot();
		thePlot.setRangeGridlinesVisible(true);
		RectangleEdge legendPosition =
			ValueUtil.getLegendPosition(aContext.getValue(VALUE_LEGEND_POSITION), ChartConstants.LEGEND_BOTTOM);
		boolean showLegend = AbstractChartProducer.getBoolean(aContext, "value.show.legend", false);
		boolean showTooltips = AbstractChartProducer.getBoolean(aContext, "value.show.tooltips", true);
		boolean showUrls = AbstractChartProducer.getBoolean(aContext, "value.show.urls", false);
		// JFreeChart's addLegend appends the new legend and removeLegend removes the first legend
		// found. In this order the old legend is dropped and only the LegendWithDimension remains,
		// with the old background and frame.
		if (showLegend) {
			LegendTitle theOldLegend = aChart.getLegend();
			LegendTitle theNewLegend = new LegendWithDimension(thePlot);
			theNewLegend.setBackgroundPaint(theOldLegend.getBackgroundPaint());
			theNewLegend.setFrame(theOldLegend.getFrame());
			theNewLegend.setPosition(legendPosition);
			aChart.addLegend(theNewLegend);
			aChart.removeLegend();
		}

		XYItemRenderer theRenderer = thePlot.getRenderer();
		if (showTooltips) {
			XYToolTipGenerator tooltipGenerator = (XYToolTipGenerator) aContext.getValue(VALUE_TOOLTIP_GENERATOR);
			if (tooltipGenerator != null) {
				theRenderer.setDefaultToolTipGenerator(tooltipGenerator);
			} else {
				theRenderer.setDefaultToolTipGenerator(new DefaultRiskTrendTooltipGenerator());
			}
		}
		// The generator came in as a CategoryURLGenerator; it is installed only when it also
		// implements XYURLGenerator, otherwise the chart gets no URLs.
		if (showUrls) {
			Object urlGenerator = aContext.getValue(VALUE_URL_GENERATOR);
			if (urlGenerator instanceof XYURLGenerator) {
				theRenderer.setURLGenerator((XYURLGenerator) urlGenerator);
			}
		}
		configureRenderer(aContext, thePlot);
	}

	public ResPrefix getDefaultResourcePrefix() {
		return RESOURCE_PREFIX;
	}

	protected ChartData<?> createChartData() {
		return new ChartData();
	}

	/**
	 * When the builder returns null, the dataset stays empty and null is still stored under
	 * "riskTrendSeries". The model must be a Collection, because it is cast and passed to the
	 * builder.
	 */
	protected XYDataset createDataSet(ChartContext aContext, ChartData someData) {
		RiskTrendSeriesBuilder theBuilder = (RiskTrendSeriesBuilder) aContext.getValue(VALUE_RISK_GROUP_LEVEL);
		RiskTrendSeries[] theSeries = theBuilder.createSeries(aContext, (Collection) aContext.getModel());
		TimeSeriesCollection theDataset = new TimeSeriesCollection(TimeZones.systemTimeZone());
		if (theSeries != null) {
			fillDataSet(aContext, theDataset, theSeries, someData);
		}
		// Anchoring at END places each Day point at the end of its day rather than its start.
		theDataset.setXPosition(TimePeriodAnchor.END);
		// RiskTrendTableRowObjectSender reads this key to pair each series with its colour.
		aContext.setValue("riskTrendSeries", theSeries);

		return theDataset;
	}

	protected void configureRenderer(ChartContext aContext, XYPlot aPlot) {
		XYItemRenderer theRenderer = aPlot.getRenderer();
		if (theRenderer instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer theShapeRenderer = ((XYLineAndShapeRenderer) theRenderer);
			theShapeRenderer.setDefaultShapesVisible(true);
			theShapeRenderer.setDefaultShapesFilled(true);
			theShapeRenderer.setUseOutlinePaint(true);
			theShapeRenderer.setDefaultLinesVisible(true);

			// Series 0's shape becomes the default only when at least one series exists.
			if (aPlot.getDataset().getSeriesCount() > 0) {
				theShapeRenderer.setDefaultShape(theShapeRenderer.getSeriesShape(0));
			}

			Paint[] theColors = (Paint[]) aContext.getValue(VALUE_COLOR_ARRAY);
			if (theColors != null) {
				// Colours are applied up to the shorter of the two lengths. For example, with 3
				// series and 2 colours, series 0 and 1 are painted and series 2 keeps the
				// renderer's own paint.
				int cnt = aPlot.getDataset().getSeriesCount();
				int cnt2 = theColors.length;
				for (int i = 0; i < cnt && i < cnt2; i++) {
					Paint theColor = theColors[i]; 
					if (theColor != null) {
						theShapeRenderer.setSeriesPaint(i, theColor);
					}
				}
			}
		}
	}

	@Override
	protected ValueAxis configureXAxis(ChartContext aContext, XYPlot aPlot, DateAxis anXAxis) {
		ValueAxis theAxis = super.configureXAxis(aContext, aPlot, anXAxis);
		DateRange theRange = (DateRange) theAxis.getRange();
		// Pads five days on each side so the first and last points are not drawn on the axis edge;
		// a 30-day range becomes 40 days.
		Date theStart = DateUtil.addDays(theRange.getLowerDate(), -5);
		Date theEnd =  DateUtil.addDays(theRange.getUpperDate(), 5);
		theAxis.setRange(ChartUtil.normalizeRange(theStart.getTime(), theEnd.getTime()));
		return theAxis;
	}
	
	@Override
	protected ValueAxis configureYAxis(ChartContext aContext, XYPlot aPlot, ValueAxis anAxis) {
		ValueAxis theAxis = super.configureYAxis(aContext, aPlot, anAxis);
		// The lower bound is forced to 0 and the upper bound gets 5% headroom, so an upper bound
		// of 80 becomes 84.
		theAxis.setRange(ChartUtil.normalizeRange (0, theAxis.getRange().getUpperBound() * 1.05));
		return theAxis;
	}

	protected void fillDataSet(ChartContext aContext, TimeSeriesCollection aDataset, RiskTrendSeries[] someSeries,
			ChartData<?> someData) {
		// thePos is both the dataset series index and the ChartData series index, because each
		// array entry adds exactly one series in order.
		for (int thePos = 0; thePos < someSeries.length; thePos++) {
			RiskTrendSeries theSeries = someSeries[thePos];

			String theLabel = theSeries.getLabel();

			ExtendedTimeSeries theTimeSeries = new ExtendedTimeSeries(theLabel);
			if (theSeries instanceof SingleRiskTrendSeries) {
				SingleRiskTrendSeries theSingle = (SingleRiskTrendSeries) theSeries;
				List<AbstractRiskItemTrendFilterConfiguration.DateReference> theDateRefs = theSingle.getDateReferences();
				// The date references are sorted in place, so the builder's list is reordered. The
				// series then gets its items in date order.
				Collections.sort(theDateRefs);
				for (AbstractRiskItemTrendFilterConfiguration.DateReference theDateRef : theDateRefs) {
					try {
						Date theDate = theDateRef.getDate();
						// A null risk for a date leaves no point for that date.
						RiskItem theItem = theSingle.getRisk(theDateRef);
						if (theItem != null) {
							double theIndex = getSingleValue(theItem);
							Set<Wrapper> theValues = Collections.singleton((Wrapper) theItem);
							RiskTrendChartInfo theInfo = new RiskTrendChartInfo(theLabel, theDate, theValues, theIndex);
							Day theDay = new Day(theDate, TimeZones.systemTimeZone(), TLContext.getLocale());
							// Two references that fall on the same day overwrite each other here
							// and share one item index.
							theTimeSeries.addOrUpdate(theDay, theIndex, theInfo);
							// The item index is read back after addOrUpdate because the series
							// keeps its items ordered by period, so the index need not equal the
							// loop count.
							someData.addItems(thePos, theTimeSeries.getIndex(theDay), theInfo.getRisks());
						}
					} catch (Exception ex) {
						Logger.warn("Failed to get revision date for " + theDateRef, ex, this);
					}
				}
			} else if (theSeries instanceof BundleWrapperTrendSeries) {
				BundleWrapperTrendSeries theBundle = (BundleWrapperTrendSeries) theSeries;
				List<AbstractRiskItemTrendFilterConfiguration.DateReference> theDateRefs = theBundle.getDateReferences();
				// This list is sorted in place as well, so the bundle's own list is reordered.
				Collections.sort(theDateRefs);
				for (AbstractRiskItemTrendFilterConfiguration.DateReference theDateRef : theDateRefs) {
					try {
						Date theDate = theDateRef.getDate();
						double theIndex = theBundle.getIndexValue(theDateRef);
						// Converting to a set collapses duplicate values.
						Set<Wrapper> theValues = CollectionUtil.toSet(theBundle.getValues(theDateRef));
						RiskTrendChartInfo theInfo = new RiskTrendChartInfo(theLabel, theDate, theValues, theIndex);
						Day theDay = new Day(theDate, TimeZones.systemTimeZone(), TLContext.getLocale());
						// A zero index value is dropped, so the date shows as a gap; the info
						// object is built anyway and discarded.
						if (theIndex != 0) {
							theTimeSeries.addOrUpdate(theDay, theIndex, theInfo);
							someData.addItems(thePos, theTimeSeries.getIndex(theDay), theInfo.getRisks());
						}
					} catch (Exception ex) {
						Logger.warn("Failed to get revision date for " + theDateRef, ex, this);
					}
				}
			}
			// The series is added even when empty, which keeps dataset positions aligned with the
			// input array and the colour array.
			aDataset.addSeries(theTimeSeries);
		}
	}

	/**
	 * The cast throws for items that are not a Risk; inside fillDataSet that is caught and the
	 * date is skipped.
	 */
	protected double getSingleValue(RiskItem anItem) {
		return ((Risk) anItem).getRiskIndex();
	}

	/**
	 * Relies on the dataset built by fillDataSet: a TimeSeriesCollection of ExtendedTimeSeries
	 * whose item objects are RiskTrendChartInfo. The message gets the label, risk index, formatted
	 * date and number of risks.
	 */
	private class DefaultRiskTrendTooltipGenerator implements XYToolTipGenerator {

		@Override
		public String generateToolTip(XYDataset aDataset, int series, int item) {
			RiskTrendChartInfo info = (RiskTrendChartInfo) ((ExtendedTimeSeries) ((TimeSeriesCollection) aDataset).getSeries(series)).getObject(item);
			Object[] params = new Object[] {
				info.getLabel(),
				info.getRiskIndex(),
				HTMLFormatter.getInstance().formatDate(info.getDate()),
				info.getRisks().size()
			};

			return Resources.getInstance().getMessage(getDefaultResourcePrefix().key("tooltip"), params);
		}

	}
	
	/**
	 * Creates a new {@link RiskTrendChartProducer}.
	 */
	public static RiskTrendChartProducer newRiskTrendChartProducer() {
		// The configuration failure is wrapped in ConfigurationError, so this factory declares no
		// exception.
		try {
			return TypedConfigUtil.createInstance(
				TypedConfiguration.createConfigItemForImplementationClass(RiskTrendChartProducer.class));
		} catch (ConfigurationException ex) {
			throw new ConfigurationError(ex);
		}
	}
}
