// Stand-in for the host framework: caches the ratings of a risk item storage by risk item and by holder.
package com.cyrarix.risk.base.indi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;

public class RiskItemStorageCache {

	/**
	 * The cached ratings: by risk item (or {@link RiskItemStorage#NO_ITEM}), then by rating key.
	 */
	protected final ConcurrentMap<Object, ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>>> riskItemCache =
		new ConcurrentHashMap<>();

	/**
	 * The cached ratings by holder (or {@link RiskItemStorage#NO_ITEM} for all holders), then by
	 * rating key.
	 */
	protected final ConcurrentMap<Object, Map<RiskItemRatingKey, Set<RiskItemRating>>> holderCache =
		new ConcurrentHashMap<>();

	/**
	 * The storage whose ratings are cached.
	 */
	protected AbstractRiskItemStorage getStorage() {
		return RiskItemStorage.getInstance();
	}

	/**
	 * Whether ratings for the given wrapper are cached here.
	 */
	protected boolean supportsWrapper(Wrapper aWrapper) {
		return aWrapper instanceof RiskItem || aWrapper instanceof RiskItemHolder;
	}

	/**
	 * The stored ratings of the given risk item ({@link RiskItemStorage#NO_ITEM} for the ratings
	 * without item), restricted to the given holder unless it is <code>null</code>.
	 */
	protected Collection<RiskItemRating> getValues(RiskItemHolder aHolder, Object anItem) {
		List<RiskItemRating> theResult = new ArrayList<>();
		for (RiskItemRating theRating : getStorage().getRiskItemRatings(null)) {
			boolean theItemMatches = anItem == RiskItemStorage.NO_ITEM ? theRating.isNoRiskItem()
				: Objects.equals(anItem, theRating.getRiskItem());
			if (!theItemMatches) {
				continue;
			}
			if (aHolder != null && !(theRating instanceof DefaultRiskItemRating
				&& ((DefaultRiskItemRating) theRating).getAssignedGoalHolder() == aHolder)) {
				continue;
			}
			theResult.add(theRating);
		}
		return theResult;
	}

	/**
	 * Adds the given rating under the given item and key.
	 */
	protected void updateRiskItemCache(Object anItem, RiskItemRatingKey aKey, RiskItemRating aRating) {
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theByKey =
			riskItemCache.computeIfAbsent(anItem, theItem -> new ConcurrentHashMap<>());
		theByKey.computeIfAbsent(aKey, theKey -> ConcurrentHashMap.newKeySet()).add(aRating);
	}

	/**
	 * Replaces the cached ratings of the given holder (all holders for <code>null</code>) by the
	 * new map; a <code>null</code> new map drops the old one.
	 */
	protected void updateHolderCache(RiskItemHolder aHolder, Map<RiskItemRatingKey, Set<RiskItemRating>> anOld,
			Map<RiskItemRatingKey, Set<RiskItemRating>> aNew) {
		Object theKey = aHolder == null ? RiskItemStorage.NO_ITEM : aHolder;
		if (aNew == null) {
			holderCache.remove(theKey, anOld);
		} else {
			holderCache.put(theKey, aNew);
		}
	}

	/**
	 * Refreshes the cached ratings without risk item of the given holder from the storage.
	 */
	protected void updateRiskItemHolder(RiskItemHolder aHolder) {
		ConcurrentMap<RiskItemRatingKey, Set<RiskItemRating>> theNew = new ConcurrentHashMap<>();
		for (RiskItemRating theRating : getValues(aHolder, RiskItemStorage.NO_ITEM)) {
			RiskItemRatingKey theKey = theRating.asRiskItemRatingKey();
			theNew.computeIfAbsent(theKey, theK -> new LinkedHashSet<>()).add(theRating);
			updateRiskItemCache(RiskItemStorage.NO_ITEM, theKey, theRating);
		}
		Object theHolderKey = aHolder == null ? RiskItemStorage.NO_ITEM : aHolder;
		updateHolderCache(aHolder, holderCache.get(theHolderKey), theNew);
	}

}
