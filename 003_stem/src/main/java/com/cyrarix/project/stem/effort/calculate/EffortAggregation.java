package com.cyrarix.project.stem.effort.calculate;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.project.stem.effort.EffortStorageHelper;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Utilities for common aggregation functions over efforts in a project plan hierarchy.
 */
public class EffortAggregation {

	/**
	 * {@link Filter} accepting all {@link EffortLine}s.
	 */
	public static final Filter<EffortLine> ALL = new Filter<EffortLine>() {
		@Override
		public boolean accept(EffortLine anObject) {
			return true;
		}
	};

	/**
	 * Visitor over project effort data that aggregates values to a sum.
	 */
	public abstract static class FilteredSum extends EffortAggregationVisitor {

		private final Filter<EffortLine> _filter;

		/**
		 * Creates a {@link FilteredSum}.
		 * 
		 * @param filter
		 *        {@link Filter} to filter which {@link EffortLine}s are taken into account in
		 *        the sum.
		 */
		public FilteredSum(Filter<EffortLine> filter) {
			_filter = filter;
		}

		/**
		 * Aggregation of a single {@link EffortLine}.
		 * 
		 * @return The result for the given {@link EffortLine}.
		 */
		protected abstract Double visit(EffortLine line);
		
		@Override
		protected Double visit(AbstractProjectElement pspElement) {
			// Starts at null, so an element without any contributing line yields null rather than
			// 0.
			Double sum = null;
			for (EffortLine line : pspElement.getEffortLines()) {
				// A null filter accepts every line.
				if (_filter != null && !_filter.accept(line)) {
					continue;
				}
				// Lines are combined with the storage helper's null-aware add.
				sum = EffortStorageHelper.add(sum, visit(line));
			}
			return sum;
		}
	}

	/**
	 * Sum of an attribute value divided by the day factor of each {@link EffortLine}.
	 */
	public static class ValuePerDay extends FilteredSum {

		private final String _attribute;

		/**
		 * Creates a {@link ValuePerDay}.
		 */
		public ValuePerDay(Filter<EffortLine> filter, String attribute) {
			super(filter);
			_attribute = attribute;
		}

		@Override
		protected Double visit(EffortLine line) {
			Double dayFactor = line.getDayFactor();
			Double value = (Double) line.getValue(_attribute);
			// A line missing either value contributes null, which the null-aware sum then handles.
			if (dayFactor != null && value != null) {
				return value / dayFactor;
			} else {
				return null;
			}
		}
		
	}
}
