// Stand-in for the host framework: base of the milestone utility classes.
package com.cyrarix.milestone.util;

import java.util.Date;

import com.cyrarix.milestone.model.Milestone;

public class MilestoneUtil {

	protected MilestoneUtil() {
		// Utility class, subclasses add static helpers.
	}

	/**
	 * Whether the given successor is not dated before the given predecessor. With forecast, the
	 * forecast dates are compared (the planned date where none is set). A milestone without date
	 * breaks no dependency.
	 */
	public static boolean checkMilestoneDependency(Milestone aPredecessor, Milestone aSuccessor, boolean forecast) {
		Date before = forecast ? aPredecessor.getEstimatedDate() : aPredecessor.getDate();
		Date after = forecast ? aSuccessor.getEstimatedDate() : aSuccessor.getDate();
		return before == null || after == null || !after.before(before);
	}
}
