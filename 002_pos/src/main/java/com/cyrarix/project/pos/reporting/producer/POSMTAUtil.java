/*
 * Maps reporting models to their report objects, dates and stored milestone versions for
 * milestone-based reporting on status reports and program reports. getReportObjectsFor turns a
 * StatusBasedMSRange or ProjectProgram into its reports. getDateForReportObject and
 * getMilestoneInRevision then read each report's date and its recorded version of a milestone.
 * getMilestones narrows a holder's milestones to those flagged as report-relevant.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods for {@link StatusReport} and milestone based reporting.
 * 
 */
public class POSMTAUtil extends MTAUtil {

	/**
	 * Create a {@link POSMTAUtil}.
	 */
	public POSMTAUtil(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public List<? extends Wrapper> getReportObjectsFor(Object model) {
		if (model instanceof StatusBasedMSRange) {
			return CollectionUtil.toList(((StatusBasedMSRange) model).getStatusReports());
		}
		else if (model instanceof ProjectProgram) {
			return ((ProjectProgram) model).getProgramReports();
		}
		else {
			// Any other model, null included, has no report objects.
			return Collections.emptyList();
		}
	}

	@Override
	public Date getDateForReportObject(Object aReportObject) {
		if (aReportObject instanceof Date) {
			return (Date) aReportObject;
		}
		else if (aReportObject instanceof StatusReport) {
			return ((StatusReport) aReportObject).getDate();
		}
		else if (aReportObject instanceof ProgramReport) {
			return ((ProgramReport) aReportObject).getDate();
		}
		else {
			// Callers must pass only dates, status reports or program reports; anything else, null
			// included, fails here.
			throw new IllegalStateException("Unexpected report object");
		}
	}

	@Override
	public List<Milestone> getMilestones(MilestoneHolder aHolder) {
		// Copied so that removing irrelevant milestones leaves the holder's own collection
		// untouched.
		List<Milestone> theStones = new ArrayList<>(aHolder.getMilestones());
		Iterator<Milestone> theIter = theStones.iterator();
		while (theIter.hasNext()) {
			Milestone theStone = theIter.next();
			// Keeps a milestone only when Utils.isTrue accepts its reportRelevant value; a stored
			// value that is not a Boolean fails the cast with a ClassCastException.
			if (!Utils.isTrue((Boolean) theStone.getValue("reportRelevant"))) {
				theIter.remove();
			}
		}
		return theStones;
	}

	/**
	 * The version of the given milestone as stored in the given report, or <code>null</code> if
	 * the reference is no report.
	 */
	protected Milestone getMilestoneInRevision(Milestone aMS, Object aRef) {
		if (aRef instanceof StatusReport) {
			return ((StatusReport) aRef).getMSVersion(aMS);
		}
		else if (aRef instanceof ProgramReport) {
			return ((ProgramReport) aRef).getMSVersion(aMS);
		}
		else {
			return null;
		}
	}

}
