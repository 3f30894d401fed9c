/*
 * A project that acts as the approaching-curve context for its own KPIs. It reports its sorted
 * KPIs as the assigned indicators and its end date as the curve end. Milestone dates are found by
 * matching the name of a milestone's date reference. The project keeps no local curves, and for
 * each provider it uses the only global curve that provider offers.
 */
package com.cyrarix.project.pos.stem.project;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.objects.identifier.ObjectReference;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveContext;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveLocal;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveProvider;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link POSProject} serving as {@link ApproachingCurveContext} for its KPIs.
 */
public class POSProjectWithKPI extends POSProject implements ApproachingCurveContext {

	/**
	 * Creates a new {@link POSProjectWithKPI} for a given {@link KnowledgeObject}.
	 * 
	 * @param ko
	 *        the {@link KnowledgeObject} to the POSProjectWithKPI
	 */
	public POSProjectWithKPI(KnowledgeObject ko) {
		super(ko);
	}

	public Date getMilestoneDate(FastListElement anElement) {
		Milestone theMilestone = getDateReference(anElement);
		// Returns the estimated date of the matching milestone, or null when no milestone matches.
		return theMilestone != null ? theMilestone.getEstimatedDate() : null;
	}

    public Map<ObjectReference, ApproachingCurveLocal> getAllLocalApproachingCurves() {
        // Each call returns a new, empty map, because no local curves are stored.
        return new HashMap<>();
    }

    public ApproachingCurveLocal getLocalApproachingCurve(ApproachingCurveProvider aKPI) {
        // Returns null for every KPI, so callers fall back to the global curve.
        return null;
    }


	public List<AbstractKPIndicator> getAssignedKPIs() {
		// Presents the sorted KPIs as AbstractKPIndicator elements through a casting view.
		return CollectionUtil.dynamicCastView(AbstractKPIndicator.class, getKPIsSorted());
	}

	public ApproachingCurveContext getCurveBaseContext() {
		return this;
	}

	public Date getCurveEndDate() {
		return getEndDate();
	}

	public FastListElement resolveDateRef(Object aCorridorBound) {
		// The bound must be a Wrapper; its "dateReference" attribute is reduced to a single value
		// and cast to FastListElement.
		return (FastListElement) CollectionUtil.getSingleValueFrom(((Wrapper) aCorridorBound)
			.getValue("dateReference"));
	}

	/**
	 * The milestone whose date reference has the same name as the given element, or
	 * <code>null</code>.
	 */
	protected Milestone getDateReference(FastListElement anElement) {
		// A null element yields null. Otherwise milestones are checked in getMilestones order,
		// those without a date reference are skipped, and the first whose reference has an equal
		// name wins. If two milestones both reference "Kickoff", the earlier one is returned.
		if (anElement != null) {
			List<Milestone> theMilestones = CollectionUtil.dynamicCastView(Milestone.class, getMilestones());
			String theName = anElement.getName();
			for (Milestone theMilestone : theMilestones) {
				FastListElement theElement = resolveDateRef(theMilestone);
				if ((theElement != null) && theName.equals(theElement.getName())) {
					return theMilestone;
				}
			}
		}
		return null;
	}

	public ApproachingCurve getGlobalCurve(ApproachingCurveProvider approachingCurveProvider) {
		Collection<ApproachingCurve> curves = approachingCurveProvider.getCurves();
		// A provider with no curves, or a null curve collection, yields null.
		if (CollectionUtil.isEmptyOrNull(curves)) {
			return null;
		}
		if (curves.size() == 1) {
			return CollectionUtil.getFirst(curves);
		}
		// More than one curve leaves the choice ambiguous, so the call fails rather than picking
		// one.
		throw new RuntimeException(
			"do not know which Approaching curve to use for " + this + " from ApproachingCurveProvider: "
					+ approachingCurveProvider);
	}
}
