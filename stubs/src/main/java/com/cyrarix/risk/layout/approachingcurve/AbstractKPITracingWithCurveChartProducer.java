// Stand-in for the host framework: charts tracing a KPI against its approaching curve; orders the corridors of a curve by their dates.
package com.cyrarix.risk.layout.approachingcurve;

import java.util.Comparator;
import java.util.Date;

import com.cyrarix.risk.base.approachingcurve.ApproachingCurveContext;
import com.cyrarix.risk.base.approachingcurve.TimeInterval;

public abstract class AbstractKPITracingWithCurveChartProducer {

	/**
	 * Orders time intervals by their start dates in a context (open starts first), then by their
	 * end dates (open ends last).
	 */
	public static class CorridorComparator implements Comparator<TimeInterval> {

		private final ApproachingCurveContext _context;

		/**
		 * Creates a comparator of intervals in the given context.
		 */
		public CorridorComparator(ApproachingCurveContext aContext) {
			_context = aContext;
		}

		@Override
		public int compare(TimeInterval i1, TimeInterval i2) {
			int theResult = compare(i1.getStartDate(_context), i2.getStartDate(_context), -1);
			return theResult != 0 ? theResult : compare(i1.getEndDate(_context), i2.getEndDate(_context), 1);
		}

		private static int compare(Date d1, Date d2, int aNullOrder) {
			if (d1 == null) {
				return d2 == null ? 0 : aNullOrder;
			}
			return d2 == null ? -aNullOrder : d1.compareTo(d2);
		}
	}

}
