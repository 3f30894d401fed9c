package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.producer.ExtendedChartProducer;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * {@link ChartProducer} of the spider chart of a {@link StatusReport}: one axis per goal of the
 * report's owner (except the overall goal), with the current and the previous manual beacon of
 * the goal as values.
 * 
 * <p>
 * The report is taken from the value {@link #PARAM_REPORT} of the {@link ChartContext}, else
 * from its model. Each value of the chart stands for the {@link StatusReportDetail} of its goal in
 * the report (see {@link ChartData#getItems(String)}).
 * </p>
 */
public class SpiderWebChartProducer implements ChartProducer, ExtendedChartProducer {

	/**
	 * Key of the {@link StatusReport} in the {@link ChartContext}.
	 */
	public static final String PARAM_REPORT = "report";

	/** Index of the series of the current beacons. */
	private static final int SERIES_CURRENT = 0;

	/** Index of the series of the previous beacons. */
	private static final int SERIES_PREVIOUS = 1;

	/**
	 * Creates a {@link SpiderWebChartProducer}.
	 */
	public SpiderWebChartProducer() {
		// Nothing to configure.
	}

	@Override
	public boolean supportsObject(Object anObject) {
		return anObject instanceof StatusReport;
	}

	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		return produceChartData(aContext, null).getChart();
	}

	@Override
	public ChartData<StatusReportDetail> produceChartData(ChartContext aContext, CategoryURLGenerator anURLGenerator) {
		StatusReport theReport = getReport(aContext);
		if (theReport == null) {
			throw new IllegalArgumentException("No status report given (neither as '" + PARAM_REPORT + "' nor as model)!");
		}
		ChartData<StatusReportDetail> theResult = new ChartData<>();
		Resources theResources = Resources.getInstance();
		String theCurrent = theResources.getString(I18NConstants.SPIDER_CURRENT);
		String thePrevious = theResources.getString(I18NConstants.SPIDER_PREVIOUS);
		DefaultCategoryDataset theDataset = new DefaultCategoryDataset();

		int theCategory = 0;
		for (AssignedGoal theGoal : getGoals(theReport)) {
			AssignedGoalValueAccessor theAccessor = theGoal.getAccessor(theReport);
			String theLabel = MetaLabelProvider.INSTANCE.getLabel(theGoal.getKPI());
			theDataset.addValue(getBeaconNumber(theAccessor, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL),
				theCurrent, theLabel);
			theDataset.addValue(getBeaconNumber(theAccessor, AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_BEACON_MANUAL),
				thePrevious, theLabel);

			StatusReportDetail theDetail = theReport.getDetail(theGoal);
			List<StatusReportDetail> theItems =
				(theDetail == null) ? Collections.<StatusReportDetail> emptyList() : Collections.singletonList(theDetail);
			theResult.addItems(SERIES_CURRENT, theCategory, theItems);
			theResult.addItems(SERIES_PREVIOUS, theCategory, theItems);
			theCategory++;
		}

		SpiderWebPlot thePlot = new SpiderWebPlot(theDataset);
		thePlot.setMaxValue(getMaxValue(theDataset));
		if (anURLGenerator != null) {
			thePlot.setURLGenerator(anURLGenerator);
		}
		theResult.setChart(new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, thePlot, true));
		return theResult;
	}

	/**
	 * The report the chart is made for, <code>null</code> when the context has none.
	 */
	protected StatusReport getReport(ChartContext aContext) {
		Object theReport = aContext.getValue(PARAM_REPORT);
		if (theReport == null) {
			theReport = aContext.getModel();
		}
		return (theReport instanceof StatusReport) ? (StatusReport) theReport : null;
	}

	/**
	 * The goals of the owner of the given report that are shown: all but the overall goal.
	 */
	protected List<AssignedGoal> getGoals(StatusReport aReport) {
		List<AssignedGoal> theResult = new ArrayList<>();
		Wrapper theOwner = aReport.getOwner();
		if (theOwner instanceof AssignedGoalHolder) {
			for (AssignedGoal theGoal : ((AssignedGoalHolder) theOwner).getAssignedGoals()) {
				if (!StatusReport.isOverallGoal(theGoal)) {
					theResult.add(theGoal);
				}
			}
		}
		return theResult;
	}

	/**
	 * The number of the beacon of the given type, 0 if there is none.
	 */
	private Number getBeaconNumber(AssignedGoalValueAccessor anAccessor, AssignedGoalValueType aType) {
		AssignedGoalValue<?> theValue = anAccessor.getAssignedGoalValue(aType);
		Object theBeacon = (theValue == null) ? null : theValue.getValue();
		if (!(theBeacon instanceof TLClassifier)) {
			return Integer.valueOf(0);
		}
		return Integer.valueOf(BeaconSupport.getInstance().getBeaconValueAsNumber((TLClassifier) theBeacon, true));
	}

	/**
	 * The outer bound of all axes: the greatest value, at least 1.
	 */
	private double getMaxValue(DefaultCategoryDataset aDataset) {
		double theMax = 1;
		for (int theRow = 0; theRow < aDataset.getRowCount(); theRow++) {
			for (int theColumn = 0; theColumn < aDataset.getColumnCount(); theColumn++) {
				Number theValue = aDataset.getValue(theRow, theColumn);
				if (theValue != null) {
					theMax = Math.max(theMax, theValue.doubleValue());
				}
			}
		}
		return theMax;
	}
}
