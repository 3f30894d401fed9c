package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.time.TimeZones;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.project.pos.layout.reporting.kpi.StatusReportPeriodPartition;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.TLContext;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * {@link ChartProducer} of the line chart of the actual values of an {@link AssignedGoal} in the
 * finished {@link StatusReport}s of its holder.
 * 
 * <p>
 * The period is that of {@link KPITrendChartProducerProvider}: from the start of the holder up to
 * now, or, for a historic goal, up to the report before the last report of the holder in that
 * revision. Reports without a numeric actual value give no point.
 * </p>
 */
public class StatusReportKPITrendChartProducer implements ChartProducer {

	private final AssignedGoal _goal;

	/**
	 * Creates a {@link StatusReportKPITrendChartProducer}.
	 * 
	 * @param aGoal
	 *        The goal whose values are shown.
	 */
	public StatusReportKPITrendChartProducer(AssignedGoal aGoal) {
		_goal = aGoal;
	}

	/**
	 * The goal whose values are shown.
	 */
	public AssignedGoal getGoal() {
		return _goal;
	}

	/**
	 * The goal is given at construction, so any model is supported.
	 */
	@Override
	public boolean supportsObject(Object anObject) {
		return true;
	}

	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		TimeSeriesCollection theDataset = createDataset();
		return ChartFactory.createTimeSeriesChart(null, null, null, theDataset, true, true, false);
	}

	/**
	 * The dataset of the chart: one series of the actual values of the goal, one item per finished
	 * report of the period.
	 */
	protected TimeSeriesCollection createDataset() {
		TimeSeries theSeries = new TimeSeries(MetaLabelProvider.INSTANCE.getLabel(getGoal().getKPI()));
		for (Partition thePartition : getReportPartitions()) {
			AssignedGoalValueAccessor theAccessor =
				(AssignedGoalValueAccessor) thePartition.getObjects().get(0);
			Double theValue = getNumber(theAccessor.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE));
			if (theValue != null) {
				Date theDate = (Date) thePartition.getKey();
				theSeries.addOrUpdate(new Millisecond(theDate, TimeZones.systemTimeZone(), TLContext.getLocale()), theValue);
			}
		}
		TimeSeriesCollection theResult = new TimeSeriesCollection(TimeZones.systemTimeZone());
		theResult.addSeries(theSeries);
		return theResult;
	}

	/**
	 * One partition per finished report of the period, ordered by date; its object is the
	 * accessor of the goal's values in the report.
	 */
	private List<Partition> getReportPartitions() {
		AbstractProjectElement theHolder = (AbstractProjectElement) getGoal().getHolder();
		Revision theRevision = getGoal().getRevision();
		Date theStart;
		Date theEnd;
		if (theRevision == null || theRevision.isCurrent()) {
			theStart = theHolder.getStartDate();
			theEnd = new Date();
		} else {
			AbstractProjectElement theHistoricHolder =
				(AbstractProjectElement) WrapperHistoryUtils.getWrapper(theRevision, theHolder);
			theStart = theHistoricHolder.getStartDate();
			StatusReport theLast = theHistoricHolder.getStatusReportLast();
			StatusReport thePrevious =
				(theLast == null) ? null : StatusReportFactory.getInstance().getPrevStatusReport(theLast);
			theEnd = (thePrevious == null) ? theStart : thePrevious.getDate();
		}
		StatusReportPeriodPartition.Config theConfig =
			TypedConfiguration.newConfigItem(StatusReportPeriodPartition.Config.class);
		theConfig.setFrom(theStart);
		theConfig.setTo(theEnd);
		Partition theRoot = new Partition(null, "goal", Collections.singletonList(getGoal()));
		return new StatusReportPeriodPartition(null, theConfig).createPartitions(theRoot);
	}

	/**
	 * The numeric value of the given goal value, <code>null</code> if it has none.
	 */
	private static Double getNumber(AssignedGoalValue<?> aValue) {
		Object theValue = (aValue == null) ? null : aValue.getValue();
		if (theValue instanceof Amount) {
			return Double.valueOf(((Amount) theValue).getValue());
		}
		if (theValue instanceof Number) {
			return Double.valueOf(((Number) theValue).doubleValue());
		}
		return null;
	}

}
