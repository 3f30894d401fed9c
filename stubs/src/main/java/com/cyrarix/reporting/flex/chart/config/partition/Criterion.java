// Stand-in for the host framework: how the keys of the partitions of a partition function are read (as values or as dates).
package com.cyrarix.reporting.flex.chart.config.partition;

import java.util.Date;

import com.cyrarix.reporting.flex.chart.config.dataset.DateAware;

public interface Criterion {

	/**
	 * The date the given partition key stands for, <code>null</code> if it stands for none.
	 */
	Date getDate(Object aKey);

	/**
	 * Keys are plain values.
	 */
	class ValueCriterion implements Criterion {

		/** The criterion instance. */
		public static final ValueCriterion INSTANCE = new ValueCriterion();

		@Override
		public Date getDate(Object aKey) {
			return null;
		}
	}

	/**
	 * Keys are dates.
	 */
	class DateCriterion implements Criterion {

		/** The criterion instance. */
		public static final DateCriterion DATE_INSTANCE = new DateCriterion();

		@Override
		public Date getDate(Object aKey) {
			if (aKey instanceof Date) {
				return (Date) aKey;
			}
			return aKey instanceof DateAware ? ((DateAware) aKey).getDate() : null;
		}
	}

	/**
	 * Keys know their dates ({@link DateAware}).
	 */
	class DateAwareCriterion extends DateCriterion {

		/** The criterion instance. */
		public static final DateAwareCriterion DATE_AWARE_INSTANCE = new DateAwareCriterion();
	}

}
