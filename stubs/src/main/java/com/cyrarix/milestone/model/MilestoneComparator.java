// Stand-in for the host framework: orders milestones by date, then by name.
package com.cyrarix.milestone.model;

import java.util.Comparator;
import java.util.Date;

public class MilestoneComparator implements Comparator<Milestone> {

	/** Orders by planned date. */
	public static final MilestoneComparator INSTANCE = new MilestoneComparator(false);

	/** Orders by forecast date, the planned date where no forecast is set. */
	public static final MilestoneComparator FORECAST_INSTANCE = new MilestoneComparator(true);

	private final boolean _forecast;

	protected MilestoneComparator(boolean forecast) {
		_forecast = forecast;
	}

	@Override
	public int compare(Milestone m1, Milestone m2) {
		if (m1 == m2) {
			return 0;
		}
		if (m1 == null) {
			return 1;
		}
		if (m2 == null) {
			return -1;
		}
		Date d1 = _forecast ? m1.getEstimatedDate() : m1.getDate();
		Date d2 = _forecast ? m2.getEstimatedDate() : m2.getDate();
		int result;
		if (d1 == null) {
			result = d2 == null ? 0 : 1;
		} else if (d2 == null) {
			result = -1;
		} else {
			result = d1.compareTo(d2);
		}
		if (result == 0) {
			// A start milestone comes before, an end milestone after others of the same date.
			result = Integer.compare(rank(m1), rank(m2));
		}
		if (result == 0) {
			String n1 = m1.getName();
			String n2 = m2.getName();
			result = n1 == null ? (n2 == null ? 0 : 1) : (n2 == null ? -1 : n1.compareTo(n2));
		}
		return result;
	}

	private static int rank(Milestone m) {
		if (m instanceof StartMilestone) {
			return -1;
		}
		if (m instanceof EndMilestone) {
			return 1;
		}
		return 0;
	}
}
