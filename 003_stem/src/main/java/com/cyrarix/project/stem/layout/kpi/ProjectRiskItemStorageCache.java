/*
 * Extends the risk item storage cache so status reports are accepted as wrappers, and rebuilds the
 * NO_ITEM bucket of the risk item cache. A fresh map replaces the old one, each NO_ITEM rating is
 * re-added under a key stripped of holders and risk items, and updateHolderCache receives both
 * maps.
 */
package com.cyrarix.project.stem.layout.kpi;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorageCache;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * {@link RiskItemStorageCache} that also supports {@link StatusReport}s.
 */
public class ProjectRiskItemStorageCache extends RiskItemStorageCache {
	
	/**
	 * Rebuilds the summation of all risk items stored under {@link RiskItemStorage#NO_ITEM}.
	 */
	protected void updateRiskItemHolder(RiskItemHolder aHolder) {
		// Installing the new map returns the previous one, which is kept for the holder cache
		// update.
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theNew = new ConcurrentHashMap<>();
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theOld =
				(ConcurrentMap) riskItemCache.put(RiskItemStorage.NO_ITEM, theNew);
		for (RiskItemRating theEntry : getValues(null, RiskItemStorage.NO_ITEM)) {
			// The key loses its holder and risk item references before being stored under NO_ITEM.
			RiskItemRatingKey theKey = theEntry.asRiskItemRatingKey();
			((DefaultRiskItemRatingKey) theKey).setAssignedGoalHolders(null);
			((DefaultRiskItemRatingKey) theKey).setRiskItems(null);
			updateRiskItemCache(RiskItemStorage.NO_ITEM, theKey, theEntry);
		}
		updateHolderCache(null, theOld, theNew);
	}

	@Override
	protected boolean supportsWrapper(Wrapper aWrapper) {
		// Accepts status reports on top of the wrappers the superclass supports.
		return super.supportsWrapper(aWrapper) || aWrapper instanceof StatusReport;
	}

}
