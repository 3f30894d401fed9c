// Stand-in for the host framework: resolves the holders and items that risk item ratings refer to.
package com.cyrarix.risk.base.risks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.indi.RiskItemStorageEntry;
import com.cyrarix.risk.base.risks.loader.BulkAssignedGoalHolderLoader;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

public class RiskItemRatingWrapperResolverImpl<H extends AssignedGoalHolder, W extends Wrapper> {

	private final List<RiskItemRating> _ratings;

	private final List<RiskItemStorageEntry> _entries;

	private final Set<String> _riskItemTypes;

	private final BulkAssignedGoalHolderLoader<W> _loader;

	/**
	 * Creates a resolver for the given ratings and risk item types.
	 */
	public RiskItemRatingWrapperResolverImpl(Collection<RiskItemRating> someRatings, Set<String> someRiskItemTypes) {
		_ratings = someRatings == null ? new ArrayList<>() : new ArrayList<>(someRatings);
		_entries = new ArrayList<>();
		_riskItemTypes = someRiskItemTypes == null ? new LinkedHashSet<>() : new LinkedHashSet<>(someRiskItemTypes);
		_loader = null;
	}

	/**
	 * Creates a resolver for the given storage entries in the given revision; the holders are
	 * loaded with the loader of {@link #createAssignedGoalHolderLoader(Revision)}.
	 */
	public RiskItemRatingWrapperResolverImpl(List<RiskItemStorageEntry> someEntries, Revision aRevision,
			Set<String> someRiskItemTypes) {
		_ratings = new ArrayList<>();
		_entries = someEntries == null ? new ArrayList<>() : new ArrayList<>(someEntries);
		_riskItemTypes = someRiskItemTypes == null ? new LinkedHashSet<>() : new LinkedHashSet<>(someRiskItemTypes);
		_loader = createAssignedGoalHolderLoader(aRevision);
	}

	/**
	 * The loader for the holders of the entries; <code>null</code> when the holders are not
	 * loaded in bulk.
	 */
	protected BulkAssignedGoalHolderLoader<W> createAssignedGoalHolderLoader(Revision aRevision) {
		return null;
	}

	@Override
	public String toString() {
		return "RiskItemRatingWrapperResolver(ratings: " + _ratings.size() + ", entries: " + _entries.size()
			+ ", types: " + _riskItemTypes + ", loader: " + _loader + ")";
	}

}
