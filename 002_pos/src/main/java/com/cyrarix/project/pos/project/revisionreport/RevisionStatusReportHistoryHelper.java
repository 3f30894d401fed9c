package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.module.ManagedClass;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportHistoryHelper;

import java.util.List;

/**
 * The Class StatusReportHistoryHelper created entries in the row layer of the status report table
 * which contain the historic versions of a status report.
 * This implementation handles historic revisions of revision status reports.
 * 
 */
public class RevisionStatusReportHistoryHelper extends StatusReportHistoryHelper {

	/** Call super constructor. */
	public RevisionStatusReportHistoryHelper(InstantiationContext context,
			ManagedClass.ServiceConfiguration<? extends StatusReportHistoryHelper> config) {
		// The raw cast is there only to pass the wildcard configuration type to the parent
		// constructor.
		super(context, (ManagedClass.ServiceConfiguration) config);
	}

	/**
	 * Return the last finish tag of the project, if the status report is historic. Otherwise
	 * return the finish tag of the super class.
	 * 
	 * @see StatusReportHistoryHelper#getFinishTag(com.cyrarix.project.stem.statusReport.StatusReport)
	 */
	@Override
	protected Tag getFinishTag(StatusReport aReport) {
		// For any historic report, the project's newest tag is returned, not the report's own tag.
		// If the tag list is empty, the result is presumably null.
		if(!WrapperHistoryUtils.isCurrent(aReport)) {
			List<Tag> tagList = (List) ((AbstractProjectElement) aReport.getOwner()).getProject().getValue(RevisionStatusReportFactory.ATTR_TAG_LIST);
			return CollectionUtil.getLast(tagList);
		}
		else
			return super.getFinishTag(aReport);
	}

	/**
	 * Return the start of the time frame of the old version of the report. This is
	 * the revision of the given historic report.
	 * 
	 */
	@Override
	protected Revision getReportRevision(StatusReport aReport) {
		// A historic report's own revision marks the start of its time frame. Current reports use
		// the inherited revision.
		if(!WrapperHistoryUtils.isCurrent(aReport)) {
			return WrapperHistoryUtils.getRevision(aReport);
		}
		else
			return super.getReportRevision(aReport);
	}

}
