package com.cyrarix.project.stem.layout.kpi.loader;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.indi.RiskItemStorageEntry;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRatingWrapperResolverImpl;
import com.cyrarix.risk.base.risks.loader.BulkAssignedGoalHolderLoader;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/** 
 * Accesses the project elements for {@link RiskItemRating}s. 
 *
 */
public class ProjectRiskItemRatingWrapperResolverImpl<H extends AssignedGoalHolder, W extends Wrapper> 
extends RiskItemRatingWrapperResolverImpl<H, W> {

    /**
     * Creates a new {@link ProjectRiskItemRatingWrapperResolverImpl}.
     * 
     * @param  someRatings             <b>Must</b> fulfill {@link #checkRatingsParameter(Collection)}.
     * @param  someRiskItemTypes       The allowed KTs. <b>Must not</b> be null. <b>Must not</b> be empty.
     */
    public ProjectRiskItemRatingWrapperResolverImpl(Collection<RiskItemRating> someRatings, Set<String> someRiskItemTypes) {
        // The ratings are checked and kept by the superclass; no project-specific handling is
        // added here.
        super(someRatings, someRiskItemTypes);
    }
    
    /**
     * Creates a new {@link ProjectRiskItemRatingWrapperResolverImpl}. 
     *
     * @param  someEntries             <b>Must</b> fulfill {@link #checkRatingsParameter(java.util.Collection, Set)}.
     * @param  aRevision               See {@link BulkProjectElementLoader#BulkProjectElementLoader(Revision)}. <b>Must not</b> be null or an exception is thrown.
     * @param  someRiskItemTypes       The allowed KTs. <b>Must not</b> be null. <b>Must not</b> be empty.
     */
    public ProjectRiskItemRatingWrapperResolverImpl(List<RiskItemStorageEntry> someEntries, Revision aRevision, Set<String> someRiskItemTypes) {
        // The superclass uses the revision to build the loader from
        // createAssignedGoalHolderLoader, so the project element loader is the one that is used.
        super(someEntries, aRevision, someRiskItemTypes);
    }
    
    @Override
    protected BulkAssignedGoalHolderLoader<W> createAssignedGoalHolderLoader(Revision aRevision) {
        // The raw cast is needed because the loader is typed for AbstractProjectElement while W is
        // open. It only holds if W is AbstractProjectElement or a supertype of it; otherwise a
        // ClassCastException shows up later, where the loaded objects are used as W.
        return (BulkAssignedGoalHolderLoader) new BulkProjectElementLoader(aRevision);
    }

}
