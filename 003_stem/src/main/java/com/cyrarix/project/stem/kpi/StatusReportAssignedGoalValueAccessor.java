package com.cyrarix.project.stem.kpi;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;

/**
 * Accessor for {@link AssignedGoalValue assigned goal values} of a {@link StatusReport}; for
 * finished reports the goal and context of the report revision are used.
 */
public class StatusReportAssignedGoalValueAccessor extends AssignedGoalValueAccessor {
	/**
	 * Creates a {@link StatusReportAssignedGoalValueAccessor}.
	 */
	public StatusReportAssignedGoalValueAccessor(AssignedGoal aGoal, AssignedGoalContext aContext) {
		super(aGoal, aContext);
		// Finished reports are read as they stood at their report revision, both the context and
		// the goal.
		if (getAssignedGoalContext() instanceof StatusReport) {
	        StatusReport theReport = (StatusReport) getAssignedGoalContext();
	        if (!theReport.isWorkInProgress()) {
				Revision reportRevision = theReport.getReportRevision();
				setAssignedGoalContext((AssignedGoalContext) WrapperHistoryUtils.getWrapper(reportRevision, theReport));
				setAssignedGoal((AssignedGoal) WrapperHistoryUtils.getWrapper(reportRevision, getAssignedGoal()));
	        } else {
				// A report still in progress keeps its context, and the goal is taken in the
				// revision of that report.
				setAssignedGoal((AssignedGoal) WrapperHistoryUtils.getWrapper(WrapperHistoryUtils.getRevision(theReport), getAssignedGoal()));
	        }
	    }
	}
	
	/**
	 * Refreshes the detail of all current {@link AssignedGoalValue}s of this accessor which are
	 * implemented by a {@link StatusReportDetailBasedAssignedGoalValue}.
	 * 
	 * @throws IllegalStateException
	 *         if no status report refresh is active.
	 */
	public void refreshDetail() throws IllegalStateException {
		// Details may only be rebuilt while a status report refresh is running.
		if (!RefreshStatusReportCommandHandler.isRefreshActive()) {
			throw new IllegalStateException("Can refresh detail only in refresh mode!");
		}
		for (AssignedGoalValueType theType : getAssignedGoalValueTypes()) {
			// Only current values are refreshed; previous values stay as they are.
			if (theType.isCurrent()) {
				AssignedGoalValue<?> theAssignedGoalValue = getAssignedGoalValue(theType);
				if (theAssignedGoalValue instanceof StatusReportDetailBasedAssignedGoalValue) {
					((StatusReportDetailBasedAssignedGoalValue<?>)theAssignedGoalValue).refreshDetail();
				}
			}
		}
	}
	
}
