/*
 * Partition function of the earned value chart. Below a partition of project elements it creates
 * one partition per series (actual effort, planned effort, earned value), keyed by EVASeries. Below
 * such a series partition it creates one partition per date of that series, keyed by the date and
 * holding the value of the series at that date: for actual and planned effort the cumulated monthly
 * effort of the elements and their subtrees at each month end of the element's duration, for the
 * earned value the earned value of each status report at the report's date. Earned value
 * partitions also carry their report, so a chart can link a point to its report.
 */
package com.cyrarix.project.pos.layout.effort.eva;

import com.cyrarix.base.time.MonthRange;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.exceptions.WrapperRuntimeException;
import com.cyrarix.project.stem.effort.EffortConfiguration;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.EffortValueAccess;
import com.cyrarix.project.stem.effort.calculate.HierarchicalEffortCalculation;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.store.EffortStorage;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.aggregation.AbstractAggregationFunction;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.util.TLContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * {@link PartitionFunction} creating the series and the dated points of the earned value chart.
 * 
 * @see EVAChartBuilder
 */
public class EVADatesPartition implements PartitionFunction, ConfiguredInstance<EVADatesPartition.Config> {

	/**
	 * The series of the earned value chart. The ordinal is the index of the series in the chart.
	 */
	public enum EVASeries {

		/** The cumulated actual effort. */
		ACTUAL_EFFORT,

		/** The cumulated planned effort. */
		PLANNED_EFFORT,

		/** The earned value of the status reports. */
		EARNED_VALUE;
	}

	/**
	 * Configuration of an {@link EVADatesPartition}.
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(EVADatesPartition.class)
		Class<? extends EVADatesPartition> getImplementationClass();

	}

	private final Config _config;

	/** Create a {@link EVADatesPartition}. */
	public EVADatesPartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		Comparable<?> theKey = aParent.getKey();
		if (theKey instanceof EVASeries) {
			return createDatePartitions(aParent, (EVASeries) theKey);
		}
		// A partition of elements is split into the series, each holding all elements.
		List<Partition> result = new ArrayList<>();
		for (EVASeries series : EVASeries.values()) {
			result.add(new Partition(aParent, series, aParent.getObjects()));
		}
		return result;
	}

	/**
	 * One partition per date of the given series, holding the value at that date.
	 */
	protected List<Partition> createDatePartitions(Partition aParent, EVASeries aSeries) {
		List<AbstractProjectElement> elements = getElements(aParent);
		List<Partition> result = new ArrayList<>();
		if (aSeries == EVASeries.EARNED_VALUE) {
			for (AbstractProjectElement element : elements) {
				for (Map.Entry<Date, StatusReport> entry : getReportDates(element).entrySet()) {
					StatusReport report = entry.getValue();
					Double earnedValue = new HierarchicalEffortCalculation(report).getFertigstellungswertIst();
					// Reports without an earned value give no point.
					if (earnedValue == null) {
						continue;
					}
					Partition partition = new Partition(aParent, entry.getKey(),
						Collections.singletonList(EffortConfiguration.asDisplayValue(earnedValue)));
					partition.put(report);
					result.add(partition);
				}
			}
		} else {
			EffortStorage.TYPE type = aSeries == EVASeries.ACTUAL_EFFORT ? EffortStorage.TYPE.IST : EffortStorage.TYPE.PLAN;
			Map<Date, Double> values = new TreeMap<>();
			for (AbstractProjectElement element : elements) {
				addCumulatedValues(element, type, values);
			}
			for (Map.Entry<Date, Double> entry : values.entrySet()) {
				result.add(new Partition(aParent, entry.getKey(),
					Collections.singletonList(EffortConfiguration.asDisplayValue(entry.getValue()))));
			}
		}
		return result;
	}

	/**
	 * Adds the effort of the given type of the given element and its subtree, cumulated from the
	 * start of the element, at each month end of the element's duration to the given values.
	 */
	protected void addCumulatedValues(AbstractProjectElement anElement, EffortStorage.TYPE aType,
			Map<Date, Double> someValues) {
		Date startDate = anElement.getStartDate();
		Date endDate = anElement.getEndDate();
		// Without a duration there are no months to show.
		if (startDate == null || endDate == null) {
			return;
		}
		List<AbstractProjectElement> subtree = new ArrayList<>();
		collectElements(anElement, subtree);

		MonthRange range = new MonthRange(TLContext.getLocale(), startDate, endDate);
		double sum = 0.0;
		Date date;
		while ((date = range.next()) != null) {
			date = range.alignToEnd(date);
			for (AbstractProjectElement element : subtree) {
				sum += computeSum(element, aType, date);
			}
			Double before = someValues.get(date);
			someValues.put(date, before == null ? sum : before + sum);
		}
	}

	/**
	 * Adds the given element and all its descendants to the given list.
	 */
	private static void collectElements(AbstractProjectElement anElement, List<AbstractProjectElement> someElements) {
		someElements.add(anElement);
		for (StructuredElement child : anElement.getChildren()) {
			if (child instanceof AbstractProjectElement) {
				collectElements((AbstractProjectElement) child, someElements);
			}
		}
	}

	/**
	 * The effort of the given type stored for the month of the given date in all effort lines of
	 * the given element.
	 */
	private static double computeSum(AbstractProjectElement anElement, EffortStorage.TYPE aType, Date aDate) {
		try {
			double sum = 0;
			EffortValueAccess storage = EffortStorageHelper.getInstance();
			for (EffortLine line : anElement.getEffortLines()) {
				Double value = storage.getValue(line, aType, aDate);
				if (value != null) {
					sum += value.doubleValue();
				}
			}
			return sum;
		} catch (Exception ex) {
			throw new WrapperRuntimeException(ex);
		}
	}

	/**
	 * The project elements among the objects of the given partition.
	 */
	private static List<AbstractProjectElement> getElements(Partition aPartition) {
		List<AbstractProjectElement> result = new ArrayList<>();
		for (Object object : aPartition.getObjects()) {
			if (object instanceof AbstractProjectElement) {
				result.add((AbstractProjectElement) object);
			}
		}
		return result;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.DateCriterion.DATE_INSTANCE;
	}

	/**
	 * The status reports of the given element by their dates, the oldest first.
	 * 
	 * <p>
	 * Of several reports at the same date only one is kept, since there is one earned value point
	 * per date.
	 * </p>
	 */
	public static Map<Date, StatusReport> getReportDates(AbstractProjectElement anElement) {
		Map<Date, StatusReport> result = new LinkedHashMap<>();
		if (anElement == null) {
			return result;
		}
		List<StatusReport> reports = new ArrayList<>(StatusReportFactory.getInstance().getReportsFor(anElement));
		// The factory gives the latest report first.
		Collections.reverse(reports);
		for (StatusReport report : reports) {
			Date date = report.getDate();
			if (date != null) {
				result.put(date, report);
			}
		}
		return result;
	}

	/**
	 * Aggregation giving the value held by an {@link EVADatesPartition} date partition.
	 */
	public static class EVAValue extends AbstractAggregationFunction {

		/** Create a {@link EVAValue}. */
		public EVAValue(InstantiationContext aContext, AbstractAggregationFunction.Config aConfig) {
			super(aContext, aConfig);
		}

		@Override
		protected Object getObjectValue(Object anObject) {
			// The date partitions hold the value itself.
			return anObject;
		}
	}

}
