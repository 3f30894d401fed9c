package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.config.AbstractConfigurationValueProvider;
import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.basic.json.JSON;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.project.pos.reporting.risktrend.builder.AbstractRiskTrendDateSetBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.DatePartitionFunction;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This partition renders a set of {@link DateReference} as partitions.
 * 
 * This is useful for the case a diagram should be rendered according to a set of status reports.
 * Each of {@link StatusReport} offers an own view of the (project) relevant business objects (in
 * the sense of Tops metamodel). {@link #getObjectsInRevision(DateReference, List)}
 * 
 * A requirement for creating {@link DateReference} based partitions is that all objects of the
 * aggregated child partition offers a {@link CurrentKnowledge} {@link HistoryManager}.
 * 
 * 
 */
public class DateReferencePartition implements PartitionFunction, ConfiguredInstance<DateReferencePartition.Config>{

	/** Configuration interface for {@link DateReferencePartition}. */
	public interface Config extends PartitionFunction.Config {

		@ClassDefault(DateReferencePartition.class)
		@Override
		Class<? extends DateReferencePartition> getImplementationClass();

		/**
		 * The model object used for creating the partition, e.g. a {@link MSRange} or a list of
		 * {@link MSRange}s. This is needed to find corresponding status reports.
		 */
		@Format(DateReferenceJSONValueProvider.class)
		Object getModel();

		/** Setter for {@link #getModel()}. */
		void setModel(Object model);

		/**
		 * The {@link DateFilter} which defines the time-range for creating a time-line.
		 */
		@Format(DateFilterValueProvider.class)
		DateFilter getDateFilter();

		/** Setter for {@link #getDateFilter()}. */
		void setDateFilter(DateFilter subRangeFilter);

		/**
		 * The {@link AbstractRiskTrendDateSetBuilder} which defines the period of dates for the x
		 * axis.
		 */
		@InstanceFormat
		AbstractRiskTrendDateSetBuilder getPeriod();

		/** Setter for {@link #getPeriod()}. */
		void setPeriod(AbstractRiskTrendDateSetBuilder period);
	}

	private final Config _config;

	/** Creates a {@link DateReferencePartition} from the given configuration. */
	public DateReferencePartition(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		DateFilter theFilter = getConfig().getDateFilter();
		AbstractRiskTrendDateSetBuilder thePeriod = getConfig().getPeriod();
		List<Partition> theList = new ArrayList<>();
		// One partition per date reference; with no status reports this is a single
		// current-revision reference.
		List<DateReference> theDateRefs = this.getDateReferences(theFilter, thePeriod, getModel());
		for (DateReference theDR : theDateRefs) {
			List<Object> objectsInRevision = this.getObjectsInRevision(theDR, aParent.getObjects());
			Partition theP =
				new Partition(aParent, new DateReference(theDR.getRevision()), objectsInRevision);
			theList.add(theP);
		}
		// The references arrive in HashSet order when the model is a collection, so sorting by key
		// restores the time order of the x axis.
		Collections.sort(theList, new Comparator<Partition>() {
			public int compare(Partition o1, Partition o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		return theList;
	}

	/**
	 * Return all objects which are valid in the given {@link DateReference} within the collection.
	 * 
	 * All objects of the aggregated child partition offers a {@link CurrentKnowledge}
	 * {@link HistoryManager}.
	 * 
	 * 
	 * @param someObjects
	 *        the concrete objects which are wrapped in the {@link DateReference} used as parent.
	 *        These may be {@link Wrapper}s, Scopes, or results of a calculated expression (MO
	 *        support).
	 */
	protected List<Object> getObjectsInRevision(DateReference dr, List<Object> someObjects) {
		List<Object> objects = new ArrayList<Object>();
		for (Object obj : someObjects) {
			Revision revision = dr.getRevision();
			// For the current revision the object is kept as it is; for older revisions it is
			// replaced by its historic version.
			if (!revision.isCurrent()) {
				// Every object must be a Wrapper in this branch, or the cast throws
				// ClassCastException.
				Wrapper res = (Wrapper) WrapperHistoryUtils.getWrapper(revision, (Wrapper) obj);
				// Objects that did not exist in that revision give null and are left out of the
				// partition.
				if (res != null) {
					objects.add(res);
				}
			} else {
				objects.add(obj);
			}
		}
		return objects;
	}


	private Object getModel() {
		return getConfig().getModel();
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.DateAwareCriterion.DATE_AWARE_INSTANCE;
	}

	// Creation

	/**
	 * Creates the dates references which determine the time-line for the x axis.
	 * 
	 * @param filter
	 *        the date filter which defines the period for which data should be analyzed.
	 * @param period
	 *        the period which defines the resolution
	 * @param model
	 *        {@link MSRange} or list of {@link MSRange}s for which model data should be determined.
	 * @return a list of {@link DateReference}s within the given period.
	 */
	private List<DateReference> getDateReferences(DateFilter filter,
			AbstractRiskTrendDateSetBuilder period, Object model) {
		if (model instanceof MSRange) {
			MSRange range = (MSRange) model;
			List<StatusReport> theReports = StatusReportFactory.getInstance().getReports(range);
			return getDateReferences(filter, period, theReports);
		} else if (model instanceof Collection) {
			// A set removes references that several ranges share, but loses their order.
			Set<DateReference> refs = new HashSet<DateReference>();
			for (Object obj : (Collection) model) {
				refs.addAll(getDateReferences(filter, period, obj));
			}
			return new ArrayList<DateReference>(refs);
		}
		// Any other model, including null, gives no references and so no partitions.
		return Collections.emptyList();
	}

	/**
	 * @param filter
	 *        the date filter which defines the period for which data should be analyzed
	 * @param period
	 *        the period which defines the resolution
	 * @param someReports
	 *        the {@link StatusReport}s which are used as data points
	 * @return All {@link DateReference}s within {@link DateFilter} and period.
	 */
	public static List<DateReference> getDateReferences(DateFilter filter,
			AbstractRiskTrendDateSetBuilder period, List<? extends StatusReport> someReports) {
		List<DateReference> refs = new ArrayList<DateReference>();
		Collection<Date> dates = new HashSet<Date>();
		// With no reports at all there is still one data point, the current state.
		if (CollectionUtil.isEmptyOrNull(someReports)) {
			refs.add(new DateReference(Revision.CURRENT));
			return refs;
		}
		Set<DateReference> before = new HashSet<DateReference>();
		Set<DateReference> after = new HashSet<DateReference>();
		for (StatusReport report : someReports) {
			Date date = report.getDate();
			if (filter.accept(date)) {
				Date adjusted = period.adjustDate(date);
				// Reports whose dates adjust to the same period slot are reduced to the first one
				// seen; e.g. with a monthly period two reports in one month give one point.
				if (!dates.contains(adjusted)) {
					// Include the reference data point only if it is within the time range.
					refs.add(new DateReference(report.getReportRevision()));
					dates.add(adjusted);
				}
				continue;
			}
			// Reports outside the filter are kept aside so the line can be drawn up to the edges
			// of the range.
			if (date.before(filter.getStartDate())) {
				before.add(new DateReference(report.getReportRevision()));
			}
			else if (date.after(filter.getEndDate())) {
				after.add(new DateReference(report.getReportRevision()));
			}
		}
		List<DateReference> beforeList = new ArrayList<DateReference>(before);
		List<DateReference> afterList = new ArrayList<DateReference>(after);
		Collections.sort(beforeList);
		Collections.sort(afterList);
		// Only the latest report before the start and the earliest after the end are added, as the
		// first and last points.
		DateReference date1 = CollectionUtil.getLast(beforeList);
		DateReference date2 = CollectionUtil.getFirst(afterList);
		if (date1 != null) {
			refs.add(0, date1);
		}
		if (date2 != null) {
			refs.add(date2);
		}
		return refs;
	}

	/**
	 * Creates an {@link DateReferencePartition}-{@link Config} with given value.
	 * 
	 * 
	 * @param model
	 *        value for {@link Config#getModel()}
	 * @param filter
	 *        value for {@link Config#getDateFilter()}
	 * @param period
	 *        value for {@link Config#getPeriod()}
	 * @return the created config
	 */
	static public DateReferencePartition.Config createConfigItem(Object model, DateFilter filter,
			AbstractRiskTrendDateSetBuilder period) {
		DateReferencePartition.Config result =
			TypedConfiguration.newConfigItem(DateReferencePartition.Config.class);
		result.setModel(model);
		result.setDateFilter(filter);
		result.setPeriod(period);
		return result;
	}

	/**
	 * Config-{@link ValueProvider} for {@link Config#getModel()}. Supports JSON-Objects as
	 * {@link String}-Presentation.
	 * 
	 * @see AbstractConfigurationValueProvider
	 */
	public static class DateReferenceJSONValueProvider extends AbstractConfigurationValueProvider<Object> {

		/** Creates instance of {@link DateReferenceJSONValueProvider}. */
		public DateReferenceJSONValueProvider() {
			super(Object.class);
		}

		/** Instance of {@link DateReferenceJSONValueProvider}. */
		public static DateReferenceJSONValueProvider INSTANCE = new DateReferenceJSONValueProvider();

		@SuppressWarnings("unchecked")
		@Override
		protected Object getValueNonEmpty(String propertyName, CharSequence propertyValue)
				throws ConfigurationException {
			try {
				return JSON.fromString(propertyValue);
			} catch (JSON.ParseException ex) {
				// A value that is not valid JSON is reported as a configuration error.
				throw new ConfigurationException("Invalid JSON in property '" + propertyName + "': "
					+ propertyValue, ex);
			}
		}

		@Override
		protected String getSpecificationNonNull(Object configValue) {
			return JSON.toString(configValue);
		}

	}

	/**
	 * Config-{@link ValueProvider} for {@link Config#getDateFilter()}. Start date and end date are
	 * required and defined in the format <code>&lt;startDate&gt;:&lt;endDate&gt;</code> of the
	 * following pattern: <code>yyyy-MM-dd:yyyy-MM-dd</code> for example
	 * <code>2008-07-27:2011-01-01</code>
	 */
	public static class DateFilterValueProvider extends AbstractConfigurationValueProvider<DateFilter> {

		/** Instance of {@link DateFilterValueProvider}. */
		public static DateFilterValueProvider INSTANCE = new DateFilterValueProvider();

		/** Creates a {@link DateFilterValueProvider}. */
		public DateFilterValueProvider() {
			super(DateFilter.class);
		}

		@Override
		protected DateFilter getValueNonEmpty(String propertyName, CharSequence propertyValue)
				throws ConfigurationException {

			Date from =
				(Date) DatePartitionFunction.DateValueProvider.INSTANCE.getValue(propertyName, propertyValue
					.subSequence(0, 10));
			Date to =
				(Date) DatePartitionFunction.DateValueProvider.INSTANCE.getValue(propertyName, propertyValue
					.subSequence(11, 21));

			return new DateFilter(from, to, true);
		}

		@Override
		protected String getSpecificationNonNull(DateFilter configValue) {
			String from = DatePartitionFunction.DateValueProvider.INSTANCE.getSpecification(configValue.getStartDate());
			String to = DatePartitionFunction.DateValueProvider.INSTANCE.getSpecification(configValue.getEndDate());
			// Writes the same start:end form that getValueNonEmpty reads back.
			return from + ":" + to;
		}

	}

}
