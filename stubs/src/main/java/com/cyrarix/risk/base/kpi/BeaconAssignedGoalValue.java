// Stand-in for the host framework: an assigned goal value that is a beacon (a traffic light classifier).
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.NamedConstant;
import com.cyrarix.model.TLClassifier;

public interface BeaconAssignedGoalValue extends AssignedGoalValue<TLClassifier> {

	/** Additional name of the beacon set by hand. */
	NamedConstant ATT_MANUAL_BEACON = AssignedGoalValueType.name("BeaconManual");

	/** Additional name of the beacon calculated automatically. */
	NamedConstant ATT_AUTO_BEACON = AssignedGoalValueType.name("BeaconAuto");

	/**
	 * The beacon to show, <code>null</code> when there is none.
	 */
	TLClassifier getBeacon();

}
