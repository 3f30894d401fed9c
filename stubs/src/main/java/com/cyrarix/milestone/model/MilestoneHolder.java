// Stand-in for the host framework: an object that holds milestones.
package com.cyrarix.milestone.model;

import java.util.Date;
import java.util.List;

public interface MilestoneHolder {

	/** All milestones of this holder, ordered by date. */
	List<Milestone> getMilestones() throws IllegalStateException;

	/** Creates a new milestone with the given date and name in this holder. */
	Milestone addNewMilestone(Date aDate, String aName) throws IllegalArgumentException;

	/** Removes the given milestone from this holder; false if it was not part of it. */
	boolean removeMilestone(Milestone aMilestone) throws IllegalArgumentException;
}
