package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.Collections;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * {@link ChartProducer} of the line chart of the actual values of an {@link AssignedGoal} (see
 * {@link StatusReportKPITrendChartProducer}) drawn over the green, yellow and red corridors of the
 * {@link ApproachingCurve} of the goal, as {@link KPITracingPlot} draws them.
 */
public class StatusReportKPITracingWithCurveChartProducer extends StatusReportKPITrendChartProducer {

	/**
	 * Creates a {@link StatusReportKPITracingWithCurveChartProducer}.
	 * 
	 * @param aGoal
	 *        The goal whose values and curve are shown.
	 */
	public StatusReportKPITracingWithCurveChartProducer(AssignedGoal aGoal) {
		super(aGoal);
	}

	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		JFreeChart theChart = super.produceChart(aContext);
		TimeSeriesCollection theDataset = (TimeSeriesCollection) theChart.getXYPlot().getDataset(0);
		List<AssignedGoal> theGoals = Collections.singletonList(getGoal());
		ChartNode theRoot = new ChartNode(null, new Partition(null, "goal", theGoals), "root");
		new KPITracingPlot().adaptPlot(theChart, new ChartData<>(new ChartTree(theRoot, theGoals), theDataset));
		return theChart;
	}

}
