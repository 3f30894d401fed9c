/*
 * Extends the goal item storage cache so status reports are accepted as wrappers, and rebuilds the
 * NO_ITEM bucket of the risk item cache. The rebuild swaps in a fresh map, re-adds each NO_ITEM
 * rating under a key with its holders and risk items cleared, then hands the old and new maps to
 * updateHolderCache.
 */
package com.cyrarix.project.stem.layout.kpi;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.indi.GoalItemStorageCache;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * {@link GoalItemStorageCache} that also supports {@link StatusReport}s.
 */
public class ProjectGoalItemStorageCache extends GoalItemStorageCache {
	
	/**
	 * Rebuilds the summation of all risk items stored under {@link RiskItemStorage#NO_ITEM}.
	 */
	protected void updateRiskItemHolder(RiskItemHolder aHolder) {
		// The new map is installed before refilling, and put returns the old map so both can be
		// passed on at the end.
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theNew = new ConcurrentHashMap<>();
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theOld =
				(ConcurrentMap) riskItemCache.put(RiskItemStorage.NO_ITEM, theNew);
		for (RiskItemRating theEntry : getValues(null, RiskItemStorage.NO_ITEM)) {
			// Clearing the key's holder and risk item references makes it generic before it is
			// stored under NO_ITEM.
			RiskItemRatingKey theKey = theEntry.asRiskItemRatingKey();
			((DefaultRiskItemRatingKey) theKey).setAssignedGoalHolders(null);
			((DefaultRiskItemRatingKey) theKey).setRiskItems(null);
			updateRiskItemCache(RiskItemStorage.NO_ITEM, theKey, theEntry);
		}
		updateHolderCache(null, theOld, theNew);
	}

	@Override
	protected boolean supportsWrapper(Wrapper aWrapper) {
		// Status reports are accepted in addition to whatever the superclass supports.
		return super.supportsWrapper(aWrapper) || aWrapper instanceof StatusReport;
	}
	
}
