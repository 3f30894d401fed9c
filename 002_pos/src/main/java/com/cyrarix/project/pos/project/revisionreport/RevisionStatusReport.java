package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * This is the data object for accessing the status reports. It overrides some methods of {@link StatusReport} as the one in {@link StatusReport}
 * get the history non transparent.
 * 
 */
public class RevisionStatusReport extends StatusReport {

	/** The attribute for the finishing technical tag. */
	public static final String ATTRIBUTE_END_REPORT_TAG = "endReportTag";

	/**
	 * The date this report represents.
	 */
	private Date reportDate;

	/**
	 * Create a new {@link StatusReport}-instance.
	 * 
	 * @param anObj the knowledge object this instance wraps
	 */
	public RevisionStatusReport(KnowledgeObject anObj) {
		super(anObj);
	}

	/**
	 * This short hand method decides whether the Status Report is currently
	 * processed.
	 * The method returns <code>true</code> if the report is work in progress AND
	 * the given report is the current revision.
	 * 
	 * @return <code>true</code> if this report is the current one.
	 */
	@Override
	public boolean isWorkInProgress() {
		// The stored "inProgress" flag is ignored for historic revisions. An old revision taken
		// while the report was in progress still counts as not in progress.
		return this.getBooleanValue("inProgress") && WrapperHistoryUtils.isCurrent(this);
	}

	/**
	 * This method decides whether the given status has been finally saved.
	 * 
	 * @return <code>true</code> if the report has been finally saved once before...
	 */
	@Override
	public boolean isFinalReport() {
		// If the report is not in progress and reached the end milestone it has been finally
		// saved.
		return !this.isWorkInProgress() && this.isReachedEndMilestone();
	}
	
	/**
	 * For a historic revision with no cached date, the date comes from the project's latest
	 * report, and only when the owner is a POSSubElement. Other owners fall back to the stored
	 * date. Once cached, the date is never recomputed for this wrapper.
	 */
	@Override
	public Date getDate() {
		if (!WrapperHistoryUtils.isCurrent(this)) {
			if (reportDate != null) {
				return reportDate;
			} else {
				AbstractProjectElement owner = (AbstractProjectElement) this.getOwner();
				if (owner instanceof POSSubElement) {
					Project thePrj = owner.getProject(); 
					this.reportDate = thePrj.getStatusReportLast().getDate();
					return reportDate;
				}
			}
		}
		return super.getDate();
	}
	
	/**
	 * @return StatusReports which were done for the sub elements of the project element this
	 *         report belongs to.
	 */
	@Override
	public Collection<? extends StatusReport> getSubReports() {
		// A finished current report uses the inherited sub reports. A report that is in progress,
		// or historic, collects each child's latest report instead. Children without a report, or
		// children that are not a StatusBasedMSRange, are skipped.
		List<StatusReport> theResult = new ArrayList<>();
		if (WrapperHistoryUtils.isCurrent(this) && !this.isWorkInProgress()) {
			return super.getSubReports();
		}
		AbstractProjectElement theElement = (AbstractProjectElement) this.getOwner();
		for (StructuredElement theChild : theElement.getChildren(null)) {
			StatusReport theLatestReport = (theChild instanceof StatusBasedMSRange)
					? ((StatusBasedMSRange) theChild).getStatusReportLast()
					: null;
			if (theLatestReport != null) {
				theResult.add(theLatestReport);
			}
		}
		return theResult;
	}

}
