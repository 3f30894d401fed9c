// Stand-in for the host framework: produces the risk analysis chart: each risk (chart object) as a point of probability and impact, in a series by threat/chance and risk class.
package com.cyrarix.risk.layout.report.chart.producer;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.XYURLGenerator;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.report.RiskIndexVO;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.util.RiskUtil;

public class RiskAnalysisChartProducer extends AbstractChartProducer {

	/** The number of series: threats and chances, each in three risk classes. */
	public static final int SERIES_COUNT = 6;

	/** The default size of the shapes of the points. */
	public static final int SHAPE_SIZE = 20;

	/**
	 * Creates the producer from its configuration.
	 */
	public RiskAnalysisChartProducer(InstantiationContext context, AbstractChartProducer.Config someAttrs) {
		super(context, someAttrs);
	}

	/**
	 * A point per chart object (x: probability, y: impact) in the series
	 * {@link #getSeriesIndex(ChartContext, Object)} gives.
	 */
	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		XYSeries[] theSeries = new XYSeries[SERIES_COUNT];
		for (int i = 0; i < SERIES_COUNT; i++) {
			theSeries[i] = new XYSeries("series" + i, false, true);
		}
		for (Object theObject : getChartObjects(aContext)) {
			if (!(theObject instanceof RiskAnalysisChartObject)) {
				continue;
			}
			RiskAnalysisChartObject theChartObject = (RiskAnalysisChartObject) theObject;
			int theIndex = Math.max(0, Math.min(SERIES_COUNT - 1, getSeriesIndex(aContext, theObject)));
			theSeries[theIndex].add(new RiskIndexVO(theObject, theChartObject.getProbability(), theChartObject.getImpact()));
		}
		XYSeriesCollection theDataset = new XYSeriesCollection();
		for (XYSeries theOne : theSeries) {
			theDataset.addSeries(theOne);
		}
		XYLineAndShapeRenderer theRenderer = new XYLineAndShapeRenderer(false, true);
		for (int i = 0; i < SERIES_COUNT; i++) {
			theRenderer.setSeriesShape(i, i < 3 ? getThreatShape(SHAPE_SIZE, SHAPE_SIZE, aContext)
				: getChanceShape(SHAPE_SIZE, SHAPE_SIZE, aContext));
		}
		theRenderer.setDefaultToolTipGenerator(getToolTipGenerator());
		theRenderer.setURLGenerator(getURLGenerator());
		configureRenderer(theRenderer);
		NumberAxis theX = new NumberAxis("probability");
		theX.setRange(0, 100);
		NumberAxis theY = new NumberAxis("impact");
		theY.setAutoRangeMinimumSize(Math.max(1, getYAxisMinimumRange()));
		applyToValueAxis(theX);
		applyToValueAxis(theY);
		return new JFreeChart(new XYPlot(theDataset, theX, theY, theRenderer));
	}

	/**
	 * The objects shown: the model of the context, if it is a collection.
	 */
	protected Collection getChartObjects(ChartContext context) {
		Object theModel = context.getModel();
		return theModel instanceof Collection ? (Collection) theModel : Collections.emptyList();
	}

	/**
	 * The series of the given object: 0 to 2 for threats, 3 to 5 for chances, by the risk index
	 * (below 1/3 of the largest index, below 2/3, above).
	 */
	protected int getSeriesIndex(ChartContext aChartContext, Object aChartObject) {
		RiskAnalysisChartObject theObject = (RiskAnalysisChartObject) aChartObject;
		double theIndex = theObject.getRiskIndex();
		double theMax = 0;
		for (Object theOther : getChartObjects(aChartContext)) {
			if (theOther instanceof RiskAnalysisChartObject) {
				theMax = Math.max(theMax, ((RiskAnalysisChartObject) theOther).getRiskIndex());
			}
		}
		int theClass = theMax <= 0 ? 0 : (int) Math.min(2, Math.floor(3 * theIndex / theMax));
		return isThreat(theObject) ? theClass : 3 + theClass;
	}

	/**
	 * Whether the given object is a threat (not a chance).
	 */
	protected boolean isThreat(RiskAnalysisChartObject anObj) {
		return !(anObj instanceof Risk) || RiskUtil.isThreat((Risk) anObj);
	}

	/**
	 * The tooltips of the points, <code>null</code> for none.
	 */
	protected XYToolTipGenerator getToolTipGenerator() {
		return null;
	}

	/**
	 * The links of the points, <code>null</code> for none.
	 */
	protected XYURLGenerator getURLGenerator() {
		return null;
	}

	/**
	 * The smallest range of the impact axis.
	 */
	protected int getYAxisMinimumRange() {
		return 10;
	}

	/**
	 * Adapts the renderer of the points; nothing by default.
	 */
	protected void configureRenderer(XYLineAndShapeRenderer theRenderer) {
		// Nothing to adapt.
	}

	/**
	 * The shape of threats: a circle of the given size.
	 */
	protected Shape getThreatShape(int theWidth, int theHeight, ChartContext aCtx) {
		return new Ellipse2D.Double(-theWidth / 2d, -theHeight / 2d, theWidth, theHeight);
	}

	/**
	 * The shape of chances: a square of the given size.
	 */
	protected Shape getChanceShape(int theWidth, int theHeight, ChartContext someCtx) {
		return new Rectangle2D.Double(-theWidth / 2d, -theHeight / 2d, theWidth, theHeight);
	}

	/**
	 * The label of the point of the given object: its index.
	 */
	protected String getLabelForChartObject(String theIndex, Object theObject) {
		return theIndex;
	}

}
