/*
 * Gathers data for a status report from its owner: a value map with the owner project's milestones
 * and, where the report's type has a "subReports" part, the last closed reports of the owner's
 * child ranges, plus lists of activities, goals and risks. Every risk-item list is read through
 * getRiskItems. For a report still in progress it reads the live owner, otherwise the owner as of
 * the report's version, and it drops finished items unless told to keep them. getAllVersionsRisks
 * repeats this over the owner's earlier reports. The class keeps no state, and INSTANCE is the
 * shared entry point.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.goals.Goal;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.util.RiskItemFinishedFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facade helping to calculate extended information for status reports.
 * 
 * @see #getTransientValuesForStatusReport(StatusReport)
 */
public class POSStatusReportHelper {
    
    /** 
     * The sole instance of this helper.
     */
    public static final POSStatusReportHelper INSTANCE = new POSStatusReportHelper();
    
    /**  Calculate value */
    public static final String MILESTONES = "milestones";
    public static final String BUDGET = "budget";
    public static final String BUDGET_FC = "budgetFC";
    public static final String PLANNED = "planned";
    public static final String ACTUAL = "actual";
    public static final String EARNED_VALUE = "earnedValue";

    /** calculate end date */
    public static final String PROJECT_END = "projectEnd";
    public static final String PROJECT_END_FC = "projectEndFC";
 
    /**
     * Instantiation only for sub-classes.
     */
    protected POSStatusReportHelper() {
        // Singleton
    }
    
    /**
     * Returns a {@link Map} with the milestones and sub reports of the given {@link StatusReport}.
     */
	public Map<String, Object> getTransientValuesForStatusReport(StatusReport aReport) {
		// Stays empty when the owner is not an AbstractProjectElement, so callers get an empty map
		// rather than null.
		Map<String, Object> theResult = new HashMap<>();
		Wrapper theOwner = aReport.getOwner();
		if (theOwner instanceof AbstractProjectElement) {
			AbstractProjectElement theProject = (AbstractProjectElement) theOwner;
			TLClass type = aReport.tType();
			
			// Milestones are stored whenever the owner is a project, even if the report's type is
			// null or has no sub-report part.
			theResult.put(MILESTONES, theProject.getMilestones(true));
			
			if (type != null) {
				// The part name checked here equals the value of SUB_REPORTS, which is also the
				// key the collected reports are stored under.
				if (type.getPart(
						"subReports") != null) {
					theResult.put(POSStatusReportComponentConstants.SUB_REPORTS, getSubReports(aReport));
				}
			}
		}
		
		return theResult;
	}

	/**
	 * Returns all {@link Activity Activities} belonging to the given {@link StatusReport's} owner.
	 * 
	 * @param aReport
	 *        {@link StatusReport} to calculate {@link Activity Activities} for.
	 * @return see description
	 */
	public List<Activity> getActivities(StatusReport aReport) {
		// Passing false drops finished activities; getGoals and getRisks do the same.
		return getRiskItems(aReport, "Activity", false);
	}
	
	/**
	 * Returns all {@link Goal Goals} belonging to the given {@link StatusReport's} owners.
	 * 
	 * @param report
	 *        {@link StatusReport} to calculate {@link Goal Goals} for.
	 * @return see description
	 */
	public List<Goal> getGoals(StatusReport report) {
		return getRiskItems(report, "Goal", false);
	}

	/**
	 * Returns all {@link Risk risks} belonging to the given {@link StatusReport}.
	 * 
	 * @param report
	 *        {@link StatusReport} to calculate {@link Risk risks} for.
	 * @return see description
	 */
	public List<Risk> getRisks(StatusReport report) {
		return getRiskItems(report, "Risk", false);
	}
	
	/**
     * Returns all {@link Risk risks} belonging to the given {@link StatusReport}.
     * 
     * @param aReport
     *        {@link StatusReport} to calculate {@link Risk risks} for.
     * @return All {@link Risk Risks} for the Phase and all before
     */
    public List<Risk> getAllVersionsRisks(StatusReport aReport) {
        List<Risk> theRisks = new ArrayList<>();
        // The owner must be a StatusBasedMSRange; any other owner makes this cast throw a
        // ClassCastException.
        StatusBasedMSRange theOwner = (StatusBasedMSRange) aReport.getOwner();
        List<StatusReport> theReports = new ArrayList<>(theOwner.getStatusReports());
        
        Date theLastDate = aReport.getDate();
        // Walks the owner's reports from the last element towards the first and stops at the first
        // one dated after aReport. Only the reports met before that point, dated up to and
        // including aReport's date, contribute.
        for (int i = theReports.size() - 1; i >= 0; i--) {
            StatusReport theReport = theReports.get(i);
            if (theReport.getDate().after(theLastDate)) {
                break;
            }
            
            // Passing true keeps finished risks; the risks of all visited reports are appended
            // without removing repeats.
            theRisks.addAll(getRiskItems(theReport, "Risk", true));
        }
        
        return theRisks;
    }

    /**
	 * Returns all {@link RiskItem RiskItems} of given type belonging to the given {@link StatusReport}.
	 * 
	 * @param aReport
	 *        {@link StatusReport} to calculate {@link RiskItem RiskItems} for.
	 * @param aKOType
	 *        KA name of the requested items
	 * @param all
	 * 		  specifies if already finished items should also be contained
	 * @return see description
	 */
	private <T extends RiskItem> List<T> getRiskItems(StatusReport aReport, String aKOType, boolean all) {
		List<T> theResult = new ArrayList<>();
		Wrapper theOwner = aReport.getOwner();

		// A report in progress reads the owner's current items; any other report reads them from
		// the owner as seen in the report's version. An owner that is not a RiskItemHolder yields
		// an empty list.
		if (aReport.isWorkInProgress()) {
			if (theOwner instanceof RiskItemHolder) {
				theResult.addAll(((RiskItemHolder) theOwner).getAllRiskItems(aKOType));
			}
		} else {
			Wrapper theHistoric = (Wrapper) aReport.getObjectInReportVersion(theOwner);
			if (theHistoric instanceof RiskItemHolder) {
				theResult.addAll(((RiskItemHolder) theHistoric).getAllRiskItems(aKOType));
			}
		}
		
		// With all false, only items accepted by RiskItemFinishedFilter.INSTANCE_NOT_FINISHED are
		// returned.
		return all ? theResult : FilterUtil.filterList(RiskItemFinishedFilter.INSTANCE_NOT_FINISHED, theResult);
	}

	private StatusReport getStatusReport(StatusBasedMSRange anOwner) {
		return anOwner.getStatusReportLastClosed();
	}

	private Collection<StatusReport> getSubReports(StatusReport aReport) {
		Collection<StatusReport> theReports = new ArrayList<>();
		Wrapper theOwner = aReport.getOwner();
		if (theOwner instanceof StructuredElement) {
			// Children that are not a StatusBasedMSRange, or that have no last closed report, are
			// skipped; an owner that is not structured gives an empty collection.
			for (StructuredElement theChild : ((StructuredElement) theOwner).getChildren(null)) {
				if (theChild instanceof StatusBasedMSRange) {
					StatusBasedMSRange theHolder = (StatusBasedMSRange) theChild;
					StatusReport theReport = getStatusReport(theHolder);
					if (theReport != null) {
						theReports.add(theReport);
					}
				}
			}
		}

		return theReports;
	}
}
