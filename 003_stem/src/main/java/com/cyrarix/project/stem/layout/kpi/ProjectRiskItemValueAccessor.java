/*
 * Supplies risk item values for project elements: holders are gathered from the project structure,
 * and closed items are judged against the report before the given one. The constructors without an
 * explicit report cast the holder to StatusBasedMSRange and use its in-progress report. getHolders
 * walks the structure once, clearing holder links on the rating keys before comparing them, and
 * caches the result.
 */
package com.cyrarix.project.stem.layout.kpi;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.core.util.AllElementVisitor;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.DefaultRiskItemRatingKey;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;
import com.cyrarix.risk.layout.RiskItemValueAccessor;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * {@link RiskItemValueAccessor} collecting the holders from the project structure.
 */
public class ProjectRiskItemValueAccessor extends RiskItemValueAccessor {
	
	/**
	 * Set by getHolders on its first call and reused afterwards.
	 */
	private Set<RiskItemHolder> holders;

	/**
	 * Report preceding the given one. It is null when no report was given or none precedes it, and
	 * then closed items are not filtered by date.
	 */
	private StatusReport refReport;

	public ProjectRiskItemValueAccessor(RiskItemHolder aHolder, Collection<RiskItemRatingKey> someKeys) {
        // aHolder must be a StatusBasedMSRange, otherwise the cast fails; all keys are also
        // treated as selected.
        this(aHolder, ((StatusBasedMSRange) aHolder).getStatusReportInProgress(), someKeys, someKeys);
    }

	public ProjectRiskItemValueAccessor(RiskItemHolder aHolder, Collection<RiskItemRatingKey> someKeys,
			Collection<RiskItemRatingKey> someSelected) {
        this(aHolder, ((StatusBasedMSRange) aHolder).getStatusReportInProgress(), someKeys, someSelected);
	}

	public ProjectRiskItemValueAccessor(RiskItemHolder aHolder, StatusReport aReport, Collection<RiskItemRatingKey> someKeys,
			Collection<RiskItemRatingKey> someSelected) {
		super(aHolder, someKeys, someSelected);

        // Without a report there is no reference point, so refReport stays null.
        if (aReport != null) {
            this.refReport = StatusReportFactory.getInstance().getPrevStatusReport(aReport);
        }
	}

	/**
	 * Checks if the anItem is still open or was closed after the revision date of the refReport.
	 */
	@Override
	public boolean isFinalButRelevant(RiskItem anItem) {
		// The superclass check comes first; this one can only narrow it.
		if (!super.isFinalButRelevant(anItem)) {
			return false;
		}
		if (this.refReport != null) {
			long theDate = refReport.getReportRevision().getDate();
			Date theDateClosed = anItem.getDateClosed();
			
			// The before check is strict. With a revision time of 100, an item closed at 150 stays
			// relevant, one closed at 100 does not, and one with no close date always does.
			return theDateClosed != null ? (new Date(theDate)).before(theDateClosed) : true;
		}
		return true;
	}
	
	@Override
	protected Set<RiskItemHolder> getHolders(RiskItemHolder aHolder) {
		if (holders == null) {
			final Collection<RiskItemRatingKey> theGoals = ratingKeys;
			// Holder links are cleared on the selected keys, the same way as on the element keys
			// inside the visitor, before containsAny compares them.
			for (RiskItemRatingKey riskItemRatingKey : theGoals) {
                ((DefaultRiskItemRatingKey) riskItemRatingKey).setAssignedGoalHolders(null);
            }
            if (aHolder instanceof AbstractProjectElement) {
				AllElementVisitor theVisitor = new AllElementVisitor() {
					@Override
					public boolean onVisit(StructuredElement anElement, int aDepth) {
						if (anElement instanceof AbstractProjectElement) {
							AbstractProjectElement theElement = (AbstractProjectElement) anElement;
							Collection<RiskItemRatingKey> theElementKeys =
									RiskItemValueAccessor.getKeys(theElement
									.getNumericAndSummableGoals());
							for (RiskItemRatingKey riskItemRatingKey : theElementKeys) {
								((DefaultRiskItemRatingKey) riskItemRatingKey).setAssignedGoalHolders(null);
							}
							// Only elements sharing at least one numeric, summable goal key with
							// ratingKeys are collected.
							if (CollectionUtil.containsAny(theElementKeys, theGoals)) {
								return super.onVisit(anElement, aDepth);
							}
						}
						return true;
					}
				};
				TraversalFactory.traverse((StructuredElement) aHolder, theVisitor, 0);
				List<StructuredElement> theElements = theVisitor.getElements();
				// An empty traversal result maps to the immutable empty set.
				if (theElements.isEmpty()) {
					holders = Collections.emptySet();
				} else {
					holders =
							CollectionUtil.toSet(CollectionUtil.dynamicCastView(RiskItemHolder.class,
									theElements));
				}
			} else {
				// Holders that are not project elements use the superclass result, which is cached
				// as well.
				holders = super.getHolders(aHolder);
			}
		}
		return holders;
	}

}
