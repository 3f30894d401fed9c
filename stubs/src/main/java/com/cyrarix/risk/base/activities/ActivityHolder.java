// Stand-in for the host framework: an object that holds activities.
package com.cyrarix.risk.base.activities;

import java.util.Collection;

import com.cyrarix.risk.base.RiskItemHolder;

public interface ActivityHolder extends RiskItemHolder {

	/**
	 * The activities of this holder.
	 */
	Collection<Activity> getActivities();

	/**
	 * Adds the given activity to this holder.
	 * 
	 * @return Whether the activity was not held before.
	 */
	boolean addActivity(Activity anActivity);

}
