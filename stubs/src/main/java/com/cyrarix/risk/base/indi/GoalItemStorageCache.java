// Stand-in for the host framework: caches the ratings of the goal item storage.
package com.cyrarix.risk.base.indi;

public class GoalItemStorageCache extends RiskItemStorageCache {

	@Override
	protected AbstractRiskItemStorage getStorage() {
		return GoalItemStorage.getInstance();
	}

}
