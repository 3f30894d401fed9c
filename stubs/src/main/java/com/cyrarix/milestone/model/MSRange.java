// Stand-in for the host framework: a date range bounded by a start and an end milestone.
package com.cyrarix.milestone.model;

import java.util.Date;
import java.util.List;

import com.cyrarix.milestone.util.MilestoneVetoException;

public interface MSRange extends MilestoneHolder {

	/** The date of the start milestone. */
	Date getStartDate() throws IllegalStateException;

	/** The date of the end milestone. */
	Date getEndDate() throws IllegalStateException;

	/** The milestone that starts this range. */
	StartMilestone getStartMilestone() throws IllegalStateException;

	/** The milestone that ends this range. */
	EndMilestone getEndMilestone() throws IllegalStateException;

	/** Moves the start and end milestones to the given dates. */
	void setStartEnd(Date aStartDate, Date anEndDate) throws IllegalArgumentException, MilestoneVetoException;

	/** The milestones of this range, with or without the start and end milestone, ordered by date. */
	List<Milestone> getMilestones(boolean includeStartEnd) throws IllegalStateException;
}
