// Stand-in for the host framework: keeps risk item ratings in memory and finds them by rating key.
package com.cyrarix.risk.base.indi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public abstract class AbstractRiskItemStorage {

	private final List<RiskItemRating> _ratings = new ArrayList<>();

	private CommitHandler _commitHandler;

	/**
	 * Starts storing with the given commit handler (whose transaction the stored ratings belong
	 * to).
	 */
	public synchronized void begin(CommitHandler aHandler) {
		_commitHandler = aHandler;
	}

	/**
	 * Stores the given rating. A stored rating with the same KPI, holder, risk item and revision is
	 * replaced; the ratings of other revisions are kept.
	 */
	public synchronized void storeRiskItemRating(RiskItemRating aRating) {
		if (aRating == null) {
			return;
		}
		for (Iterator<RiskItemRating> theIt = _ratings.iterator(); theIt.hasNext();) {
			if (sameTarget(theIt.next(), aRating)) {
				theIt.remove();
			}
		}
		_ratings.add(aRating);
	}

	/**
	 * All stored ratings that match the given key (all ratings for a <code>null</code> key).
	 */
	public synchronized Collection<RiskItemRating> getRiskItemRatings(RiskItemRatingKey aKey) {
		List<RiskItemRating> theResult = new ArrayList<>();
		for (RiskItemRating theRating : _ratings) {
			if (matches(aKey, theRating)) {
				theResult.add(theRating);
			}
		}
		return theResult;
	}

	/**
	 * The ratings matching the given key, grouped by the object name of their holder.
	 */
	public synchronized Map<TLID, Set<RiskItemRating>> getEntries(RiskItemRatingKey aKey) {
		Map<TLID, Set<RiskItemRating>> theResult = new LinkedHashMap<>();
		for (RiskItemRating theRating : getRiskItemRatings(aKey)) {
			AssignedGoalHolder theHolder = holderOf(theRating);
			if (theHolder == null) {
				continue;
			}
			TLID theId = KBUtils.getWrappedObjectName((Wrapper) theHolder);
			theResult.computeIfAbsent(theId, theKey -> new LinkedHashSet<>()).add(theRating);
		}
		return theResult;
	}

	private static boolean matches(RiskItemRatingKey aKey, RiskItemRating aRating) {
		if (aKey == null) {
			return true;
		}
		if (aKey instanceof DefaultRiskItemRatingKey) {
			return ((DefaultRiskItemRatingKey) aKey).matches(aRating);
		}
		return aKey.equals(aRating.asRiskItemRatingKey());
	}

	private static boolean sameTarget(RiskItemRating aRating, RiskItemRating anOther) {
		if (aRating.isNoRiskItem() != anOther.isNoRiskItem()
			|| !Objects.equals(aRating.getRiskItem(), anOther.getRiskItem())
			|| !Objects.equals(holderOf(aRating), holderOf(anOther))
			|| !Objects.equals(aRating.getRevision(), anOther.getRevision())) {
			return false;
		}
		if (aRating instanceof DefaultRiskItemRating && anOther instanceof DefaultRiskItemRating) {
			return Objects.equals(((DefaultRiskItemRating) aRating).getKPI(),
				((DefaultRiskItemRating) anOther).getKPI());
		}
		return aRating.equals(anOther);
	}

	private static AssignedGoalHolder holderOf(RiskItemRating aRating) {
		return aRating instanceof DefaultRiskItemRating ? ((DefaultRiskItemRating) aRating).getAssignedGoalHolder()
			: null;
	}

}
