// Stand-in for the host framework: an object that gives and takes the beacon values of named beacons.
package com.cyrarix.risk.base.kpi;

import java.util.List;

import com.cyrarix.model.TLClassifier;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;

public interface BeaconValueProvider {

	/**
	 * The names of the beacons of this provider.
	 */
	List<String> getBeaconNames();

	/**
	 * The value of the given type of the beacon with the given name, <code>null</code> if there is
	 * none.
	 */
	TLClassifier getBeaconValue(String aBeaconName, AssignedGoalValueType aType, AssignedGoalContext aContext);

	/**
	 * Sets the value of the given type of the beacon with the given name.
	 */
	void setBeaconValue(String aBeaconName, AssignedGoalValueType aType, TLClassifier aBeacon,
			AssignedGoalContext aContext);

}
