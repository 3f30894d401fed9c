/*
 * Splits the status reports of a chart partition into one child partition per report, keyed by the
 * report's date and limited to dates that the configured filter accepts. The filter defaults to a
 * TrueFilter. createUI builds a mandatory start/end date pair whose initial values come from the
 * week settings. build reads that pair back into a DateFilter stored on the shared config, so
 * later createPartitions calls yield only reports in the chosen range. build expects the container
 * to hold the fields that createUI created.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.col.filter.TrueFilter;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.config.annotation.defaults.IntDefault;
import com.cyrarix.basic.time.CalendarUtil;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.constraints.ComparisonDependency;
import com.cyrarix.layout.form.model.AbstractFormContainer;
import com.cyrarix.layout.form.model.ComplexField;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Splits the given {@link StatusReport}s by their date, using a
 * {@link Criterion.DateCriterion}.
 * 
 */
public class ReportDatePartition implements PartitionFunction, InteractiveBuilder<ReportDatePartition, ChartContextObserver>, ConfiguredInstance<ReportDatePartition.Config>{

	/** {@link ResPrefix} */
	public static final ResPrefix RES_PREFIX = ResPrefix.legacyClassLocal(ReportDatePartition.class);

	/**
	 * Name for the end date input field.
	 */
	private static final String END_DATE = "endDate";

	/**
	 * Name for the start date input field.
	 */
	private static final String START_DATE = "startDate";

	/**
	 * Configuration item for this {@link PartitionFunction}.
	 * 
	 */
	public interface Config extends PartitionFunction.Config {

		/**
		 * Filter for the dates of the {@link StatusReport}.
		 */
		@InstanceFormat
		@InstanceDefault(TrueFilter.class)
		Filter<Object> getDateFilter();

		/**
		 * Offset in weeks from today of the initial end date in the dialog; 0 means today.
		 */
		@IntDefault(0)
		int getWeeksFromToday();

		/**
		 * Number of weeks the initial start date lies before the initial end date.
		 */
		@IntDefault(15)
		int getWeeksBack();
		@Override
		@ClassDefault(ReportDatePartition.class)
		Class<? extends ReportDatePartition> getImplementationClass();

		/**
		 * @see #getDateFilter()
		 */
		void setDateFilter(Filter<?> dateFilter);
	}

	/**
	 * Shared with the configuration framework; build replaces its date filter, which changes what
	 * later createPartitions calls return.
	 */
	private final Config _config;

	/**
	 * Create a {@link ReportDatePartition}.
	 * 
	 * @param context
	 *        ignored.
	 * @param aConfig
	 *        the configuration.
	 */
	public ReportDatePartition(InstantiationContext context, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public ReportDatePartition.Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		List<StatusReport> reports =
			CollectionUtil.dynamicCastView(StatusReport.class, aParent.getObjects());

		List<Partition> result = new ArrayList<>();
		Filter<Object> filter = getConfig().getDateFilter();
		// Two reports with the same date yield two separate partitions with equal dates; nothing
		// is merged.
		for (StatusReport report : reports) {
			Date date = report.getDate();
			if (!filter.accept(date)) {
				continue;
			}

			// Each partition holds exactly one report and uses that report's date as its partition
			// value.
			Partition partition = new Partition(aParent, date, Collections.singletonList(report));
			partition.put(aParent);
			result.add(partition);
		}
		return result;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.DateCriterion.DATE_INSTANCE;
	}

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		((AbstractFormContainer) container).setResources(RES_PREFIX);

		Calendar theCalendar = CalendarUtil.createCalendar();
		// Example with the defaults 0 and 15: the end date is today and the start date is 15 weeks
		// earlier, both passed through adjustToDayBegin.
		theCalendar.add(Calendar.WEEK_OF_MONTH, getConfig().getWeeksFromToday());
		Date initEndDate = theCalendar.getTime();
		initEndDate = DateUtil.adjustToDayBegin(initEndDate);

		// Steps back from the shifted calendar rather than from the adjusted end date, so the
		// start keeps its week offset before its own adjustment.
		theCalendar.add(Calendar.WEEK_OF_MONTH, -1 * getConfig().getWeeksBack());
		Date initStartDate = theCalendar.getTime();
		initStartDate = DateUtil.adjustToDayBegin(initStartDate);

		ComplexField theEndField = FormFactory.newDateField(END_DATE, null, false);
		ComplexField theStartField = FormFactory.newDateField(START_DATE, null, false);

		theStartField.setMandatory(true);
		theEndField.setMandatory(true);

		// Links the two fields so that their values are checked against each other as a start/end
		// pair.
		ComparisonDependency.buildStartEndWithEqualEqualDependency(theStartField, theEndField);

		container.addMember(theStartField);
		container.addMember(theEndField);

		theStartField.setValue(initStartDate);
		theEndField.setValue(initEndDate);
	}


	@Override
	public ReportDatePartition build(FormContainer container) {

		FormField startField = container.getField(START_DATE);
		FormField endField = container.getField(END_DATE);

		Date startDate = (Date) startField.getValue();
		Date endDate = (Date) endField.getValue();

		// Both fields are mandatory, so the filter normally gets two dates; it replaces the
		// configured filter for all later partitioning.
		DateFilter dateFilter = new DateFilter(startDate, endDate);
		getConfig().setDateFilter(dateFilter);

		// Returns this same instance, now carrying the new filter, instead of a new partition
		// function.
		return this;
	}

}
