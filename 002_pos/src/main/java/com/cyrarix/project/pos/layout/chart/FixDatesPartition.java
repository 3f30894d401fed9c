/*
 * Splits a chart partition's objects into one child partition per configured revision. Each child
 * holds the state of those objects in that revision and is keyed by a FixDatesTimestamp of the
 * revision's date. Children are sorted by that date, so the configured order does not matter. An
 * object absent in a revision is left out of that revision's partition. The date criterion and
 * DateAwareLabelProvider let charts treat these keys as dates.
 */
package com.cyrarix.project.pos.layout.chart;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.reporting.risktrend.producer.DateReferencePartition;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AbstractJFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.dataset.DateAware;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * {@link PartitionFunction} creating {@link Partition}s for fixed dates (revisions).
 */
public class FixDatesPartition implements PartitionFunction, ConfiguredInstance<FixDatesPartition.Config> {

	/**
	 * {@link TypedConfiguration} interface for {@link FixDatesPartition}.
	 * 
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(FixDatesPartition.class)
		public Class<? extends FixDatesPartition> getImplementationClass();
		
		/**
		 * The revisions for which partitioning functions are created.
		 */
		@Format(DateReferencePartition.DateReferenceJSONValueProvider.class)
		public List<Revision> getRevisions();
		
		/**
		 * @see #getRevisions()
		 */
		public void setRevisions(List<Revision> dates);
		
	}

	private final Config _config;
	
	/** Create a {@link FixDatesPartition}. */
	public FixDatesPartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}
	
	@Override
	public Config getConfig() {
		return _config;
	}

	@SuppressWarnings("javadoc")
	@Override
	public List<Partition> createPartitions(Partition aParent) {
		List<Partition> result = new ArrayList<>();
		// Each configured revision gives one partition, even when none of the objects exists in
		// it; that partition then has an empty list. Duplicate revisions give duplicate
		// partitions.
		for (Revision rev : getConfig().getRevisions()) {
			List<Object> objects = getObjectsInRevision(rev, aParent.getObjects());
			result.add(new Partition(aParent, new FixDatesTimestamp(rev), objects));
		}
		
		// Orders partitions by ascending key date, e.g. revisions configured as March then January
		// come out January, March.
		Collections.sort(result, new Comparator<Partition>() {

			@Override
			public int compare(Partition o1, Partition o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		
		return result;
	}

	@SuppressWarnings("javadoc")
	protected List<Object> getObjectsInRevision(Revision rev, List<Object> wrappers) {
		List<Object> result = new ArrayList<>();
		for (Object obj : wrappers) {
			// A null result is skipped, so an object with no state in this revision drops out of
			// this partition only.
			Wrapper res = (Wrapper) WrapperHistoryUtils.getWrapper(rev, (Wrapper) obj);
			if (res != null) {
				result.add(res);
			}
		}
		return result;
	}
	
	@Override
	public Criterion getCriterion() {
		return Criterion.DateCriterion.DATE_INSTANCE;
	}
	
	/**
	 * Create a {@link Config} instance.
	 * 
	 * @param revisions {@link Config#getRevisions()}
	 */
	public static Config createConfigItem(List<Revision> revisions) {
		Config result = TypedConfiguration.newConfigItem(Config.class);
		result.setRevisions(revisions);
		return result;
	}

	/**
	 * {@link Comparable} key type for {@link Partition}s created by {@link FixDatesPartition}.
	 * 
	 */
	public static class FixDatesTimestamp implements Comparable<FixDatesTimestamp>, DateAware {

		private final Date _date;

		/** Create a {@link FixDatesTimestamp}. */
		public FixDatesTimestamp(Date date) {
			_date = date;
		}
		
		/** Create a {@link FixDatesTimestamp}. */
		public FixDatesTimestamp(Revision rev) {
			// The revision is turned into a date first, because the key compares and reports dates
			// only.
			this(getDate(rev));
		}
		
		@Override
		public int compareTo(FixDatesTimestamp o) {
			// Only the dates are compared, so keys with equal dates count as equal.
			return _date.compareTo(o._date);
		}

		@Override
		public Date getDate() {
			return _date;
		}
		
		private static Date getDate(Revision rev) {
			// The current revision has no fixed date here, so the time the key is created is used.
			// Two keys built for CURRENT at different moments therefore differ, and the current
			// partition normally sorts after past revisions.
			if (rev.isCurrent()) {
				return new Date();
			}
			// new Date(long) takes milliseconds since the epoch, which is what the revision's date
			// is read as.
			return new Date(rev.getDate());
		}
		
	}
	
	/**
	 * {@link AbstractJFreeChartBuilder.StandardLabelProvider} supporting the {@link DateAware} interface.
	 * 
	 */
	public static class DateAwareLabelProvider extends AbstractJFreeChartBuilder.StandardLabelProvider {
		
		/** Singleton instance of the {@link DateAwareLabelProvider}. */
		public static DateAwareLabelProvider INSTANCE = new DateAwareLabelProvider();

		@Override
		public String getLabel(Object aObject) {
			// DateAware keys such as FixDatesTimestamp are labelled by their Date, so the standard
			// provider formats a date rather than the key object. Other objects pass through
			// unchanged.
			if (aObject instanceof DateAware) {
				aObject = ((DateAware) aObject).getDate();
			}
			return super.getLabel(aObject);
		}
		
	}


}
