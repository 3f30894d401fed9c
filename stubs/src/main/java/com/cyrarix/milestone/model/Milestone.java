// Stand-in for the host framework: a dated milestone of a range, stored as a wrapper.
package com.cyrarix.milestone.model;

import java.util.Collection;
import java.util.Date;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface Milestone extends Wrapper {

	/** Attribute holding the planned date. */
	String DATE = "date";

	/** Attribute holding the forecast date. */
	String FORECAST_DATE = "dateExpected";

	/** Attribute holding the milestones that follow this one. */
	String SUCCESSORS = "successors";

	/** Attribute holding the reached flag. */
	String REACHED = "reached";

	/** The planned date of this milestone. */
	Date getDate();

	/** The forecast date of this milestone, null when none was set. */
	Date getForecastDate();

	/** The forecast date when one is set, otherwise the planned date. */
	Date getEstimatedDate();

	/** Whether this milestone has been reached. */
	boolean isReached();

	/** Marks this milestone as reached or not reached. */
	void setReached(boolean reached);

	/** Sets the name of this milestone. */
	void setName(String aName);

	/** The holder (range) this milestone belongs to. */
	MilestoneHolder getHolder();

	/** The milestones that may not be dated before this one (its attribute "successors"). */
	Collection<Milestone> getSuccessors();

	/** The milestones this one is a successor of. */
	Collection<Milestone> getPredecessors();
}
