package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.MSRange;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.project.stem.milestone.POSMilestoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Helper class, used to select different implementations of milestones of
 * a Status Report.
 *
 */
class StatusReportMilestoneHelper {

	static StatusReportMilestoneHelper INSTANCE = new StatusReportMilestoneHelper();

	/**
	 * @param aStone
	 * @param aReport
	 * @return Returns the value of the attribute <code>anAttr</code>
	 * of the milestone described by <code>aStone</code> in
	 * the version described by <code>aReport</code> (that is,
	 * as it was valid when the report was created.
	 */
	Object getAttrValueForMilestone(Milestone aStone, StatusReport aReport, String anAttr) {
		// Null when the milestone does not occur in the report's version.
		Milestone aMSRevision = aReport.getMSVersion(aStone);

		if (aMSRevision != null) {
			return aMSRevision.getValue(anAttr);
		}
		else {
			return null;
		}
	}

	/**
	 * get the referenced milestones as they were defined in <code>aReport</code>
	 * @param aReport
	 * @return List of referenced Milestones
	 */
	List<Milestone> getMilestones(StatusReport aReport) {
		Wrapper theOwner = aReport.getOwner();

		// A wip report shows the owner's current milestones; a closed one the milestones of the
		// owner as of the report revision.
		if (aReport.isWorkInProgress()) {
			return ((MSRange) theOwner).getMilestones(true);
		}
		else {
			try {
				Wrapper theOwnerVersion = aReport.getObjectInReportVersion( theOwner);

				if (theOwnerVersion != null) {
					return ((MilestoneHolder) theOwnerVersion).getMilestones();
				}
				else {
					Logger.error("Unable to get Owner in Report revision", this);
				}
			}
			catch (Exception ex) {
				Logger.error("Unable to get milestoneversions for statusreport", ex, this);
			}
			// On any failure a shared immutable empty list is returned, so callers must not add to
			// it.
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Get all report relevant milestones 
	 * 
	 * @return a list with all report relevant milestones
	 */
	List<Milestone> getMilestonesReportRelevant(StatusReport aReport) {
		List<Milestone> allMilestones = aReport.getMilestones();
		List<Milestone> relevantMilestones = new ArrayList<>(allMilestones.size());
		POSMilestoneUtil.addReportRelevantMilestones(relevantMilestones, allMilestones);
		return relevantMilestones;
	}

	/**
	 * Gets the correct (version of) milestone in relation
	 * to aMilestone and aReport for the current revision.
	 * @param aMilestone
	 * @param aReport
	 * @return milestone or null
	 */
	Milestone getMSVersion(Milestone aMilestone, StatusReport aReport) {
		// First tries object identity, then falls back to matching the wrapped object name, which
		// finds the historic copy of the same milestone.
		List theStones = aReport.getMilestones();

		if (theStones.contains(aMilestone)) {
			return aMilestone;
		}
		else {
			TLID theWrappedObjectName = KBUtils.getWrappedObjectName(aMilestone);

			for (int i = 0; i < theStones.size(); i++) {
				Milestone theHistoricStone = (Milestone) theStones.get(i);

				if (theWrappedObjectName.equals(KBUtils.getWrappedObjectName(theHistoricStone))) {
					return theHistoricStone;
				}
			}
		}
		return null;
	}

}
