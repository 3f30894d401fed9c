// Stand-in for the host framework: accepts milestones (or, reversed, everything that is not a milestone).
package com.cyrarix.milestone.layout;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.milestone.model.Milestone;

public class MilestoneFilter implements Filter<Object> {

	/** Accepts everything that is not a milestone. */
	public static final MilestoneFilter REVERSE_INSTANCE = new MilestoneFilter(true);

	private final boolean _reverse;

	private MilestoneFilter(boolean reverse) {
		_reverse = reverse;
	}

	@Override
	public boolean accept(Object anObject) {
		return (anObject instanceof Milestone) != _reverse;
	}
}
