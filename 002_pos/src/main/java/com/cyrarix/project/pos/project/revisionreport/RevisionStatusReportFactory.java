package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.meta.MetaElementUtil;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportByDateComparator;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Extends the {@link StatusReportFactory} to make the returned status reports transparent to the
 * history.
 * 
 */
public class RevisionStatusReportFactory extends StatusReportFactory {

	/** The list of the finish tags (only used at a Project). */
	public static final String ATTR_TAG_LIST = "reportTags";
	
	/** no need for construction. */
	public RevisionStatusReportFactory() {
		// no need for construction.
	}

	/**
	 * Returns the latest report of the given element, or the newest of its known reports.
	 */
	public StatusReport getReportLastFor(Wrapper aRange) throws IllegalArgumentException {
		// For project elements, the stored "latestReport" wins. Otherwise the first entry of
		// getReportsFor is used, which sorts newest first by date. If that list is empty, the
		// result is null.
		if (aRange instanceof AbstractProjectElement) {
			StatusReport theCurrentRevReport = (StatusReport) aRange.getValue("latestReport");
			if (theCurrentRevReport != null) {
				return theCurrentRevReport;
			}
		}
		List<StatusReport> theReports = this.getReportsFor(aRange); 
		return CollectionUtil.isEmptyOrNull(theReports) ? null : theReports.get(0);
	}
	/**
	 * Get the latest valid status report for the given <code>anOwner</code> if that report is
	 * "in progress". Else return <code>null</code>.
	 * 
	 * @return The latest report if it is in progress <code>null</code> else.
	 */
	public StatusReport getReportInProgressFor(Wrapper anOwner) {
		// Only the stored latest report is considered. Owners that are not project elements always
		// yield null.
		if (anOwner instanceof AbstractProjectElement) {
			StatusReport theCurrentRevReport = (StatusReport) anOwner.getValue("latestReport");
			if (theCurrentRevReport != null && theCurrentRevReport.isWorkInProgress()) {
				return theCurrentRevReport;
			}
		}
		return null;
	}
	
	/**
	 * Returns the last closed report of the given owner, or <code>null</code> if there is none.
	 */
	public StatusReport getReportLastClosedFor(Wrapper anOwner) {
		List<StatusReport> theReports = getReportsFor(anOwner);
		if (theReports != null) {
			Revision ownerRevision = WrapperHistoryUtils.getRevision(anOwner);
			boolean isOwnerCurrent = ownerRevision.isCurrent();
			// For a current owner, the newest report that is not in progress is returned. For a
			// historic owner, the newest report created before the owner's revision is returned.
			for (StatusReport report : theReports) {
				if (isOwnerCurrent && !report.isWorkInProgress()) {
					return report;
				}
				// We are interested only in the last closed report that has been created
				// before the current owner revision date.
				// If you change the owner (e.g. change the objective of a task), it does no
				// make sense to return the reports that have been done for the old owner
				// objective. Semantically you start the reports from scratch.
				if (report.getReportRevision().compareTo(ownerRevision) < 0) {
					return report;
				}
			}
		}
		return null;
	}

	/**
	 * @see com.cyrarix.project.stem.statusReport.StatusReportFactory#getReportsFor(com.cyrarix.knowledge.wrap.Wrapper)
	 */
	@Override
	public List<StatusReport> getReportsFor(Wrapper aWrapper) {
		// The returned list must be sorted by report date.
		boolean theHasTagList = false;
		List<StatusReport> theResult = new ArrayList<>();
		// Reports are built in two parts. There is one historic revision of the latest report per
		// valid tag, taken at that tag's creation revision. Then the stored reports are added,
		// either when there are no tags or when the wrapper is current.
		StatusReport currentRevReport = (StatusReport) aWrapper.getValue("latestReport");
		if (currentRevReport == null) {
			// if there is no current report, there also should not be any others
			if (WrapperHistoryUtils.isCurrent(aWrapper)) {
				return theResult;
			}
		} else {
			// ok, since there is a current report we have to collect all reports defined by
			// its tags that end a phase
			Iterator theTags = this.getReportTagList((AbstractProjectElement) aWrapper).iterator();
			theHasTagList = theTags.hasNext();
			while (theTags.hasNext()) {
				Tag theTag = (Tag) theTags.next();
				// A tag created at a revision where the report did not exist yet yields null and
				// is skipped.
				StatusReport aRevision = (StatusReport) WrapperHistoryUtils.getWrapper(WrapperHistoryUtils.getCreateRevision(theTag), currentRevReport);
				if (aRevision != null) {
					theResult.add(aRevision);
				}
			}
		}
		// add the stored reports if there are no tags or the element is the current one
		if (!theHasTagList || WrapperHistoryUtils.isCurrent(aWrapper)) {
			theResult.addAll(this.getCollection("StatusReports", "StatusReports.all", "msRange", aWrapper));
		}
		// This context is not closed if the sort throws.
		final PreloadContext context = new PreloadContext();
		MetaElementUtil.preloadMetaElements(context, theResult);
		// at last sort the list
		Collections.sort(theResult, StatusReportByDateComparator.DESC_INSTANCE);
		context.close();
		return theResult;
	}

	/**
	 * Returns the {@link StatusReport} with the given ID.
	 * 
	 * @param someReports List of {@link StatusReport} to search in (is being iterated)
	 * @param anID ID to find
	 * @return the report or null if not found.
	 */
	public static StatusReport getReport(List someReports, String anID) {
		// A null list is treated as empty, so the method returns null. Entries must be
		// StatusReports, or the cast fails.
		int theSize = (someReports != null) ? someReports.size() : 0; 
		for (int thePos = 0; thePos < theSize; thePos++) {
			StatusReport theReport = (StatusReport) someReports.get(thePos);
			if (KBUtils.getWrappedObjectKeyString(theReport).equals(anID)) {
				return theReport;
			}
		}
		return null;
	}

	/**
	 * Return those finish tags of the project which are valid for the current report of the
	 * given element.
	 * 
	 * @param elt one of the elements holding the status reports
	 * @return the list of tags belonging to the current status period, never <code>null</code>.
	 */
	protected List<Tag> getReportTagList(AbstractProjectElement elt) {
		// Example: with project tags [A, B, C] and a finished latest report whose end tag is C,
		// the result is [A, B]. If the report is in progress, all three tags are returned. If the
		// end tag is missing, or not found in the list, the result is empty.
		StatusReport currentRevReport = (StatusReport) elt.getValue("latestReport");
		List allFinishTags = (List) elt.getProject().getValue(ATTR_TAG_LIST);
		if (currentRevReport != null && !CollectionUtil.isEmptyOrNull(allFinishTags)) {
			// Check whether the report is still in progress.
            boolean inProgress = currentRevReport.getBooleanValue("inProgress");
			if (inProgress) {
				// Then all tags are valid tags.
				return allFinishTags;
			} else {
				// The end tag of a finished report ends the list of valid tags.
				// This means valid tag for other reports are the tags before to it.
				// Look up the end tag of the report in the list of all tags. 
				Tag theEndReportTag = (Tag) currentRevReport.getValue(RevisionStatusReport.ATTRIBUTE_END_REPORT_TAG); 
				// The sublist is a view backed by the project's list, not a copy.
				if (theEndReportTag == null) {
					return Collections.emptyList();
				}
				int tagIndex = allFinishTags.indexOf(theEndReportTag);
                if (tagIndex > -1) {
                    // The end tag of the report can be found in the list of all tags.
    				// Then return the tags before that end tag...
    				return allFinishTags.subList(0, tagIndex);
                } else {
                    Logger.warn("Found end report tag for closed report that does not appear in the projects tag list: "
                                + currentRevReport, this);
                    return Collections.emptyList();
                }
			}
		} else {
			return Collections.emptyList();
		}
	}
	
}
