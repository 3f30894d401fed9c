package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.element.structured.wrap.SubtreeLoader;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.model.export.PreloadContext;
import com.cyrarix.project.pos.layout.statusreport.commands.POSFinishStatusReportCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.util.LatestStatusReportCachePreloader;

import java.util.Date;
import java.util.Iterator;

/**
 * Handler for a command to finish (close) a revision status report.
 * 
 * @see StatusReport
 * @see RevisionStatusReport
 * 
 */
public class FinishRevisionStatusReportCommandHandler extends POSFinishStatusReportCommandHandler {

	/**
	 * Constructor for the creation from the {@link TypedConfiguration}.
	 * @param aConfig contains the configuration like the command identifier. 
	 */
	public FinishRevisionStatusReportCommandHandler(InstantiationContext aContextp,
			POSFinishStatusReportCommandHandler.Config aConfig) {
		super(aContextp, aConfig);
	}

	/**
	 * Only a report that is still in progress gets its changes stored through the parent handler.
	 * A finished report, or a historic revision of one, returns false and nothing is written.
	 */
	@Override
	protected boolean storeChanges(LayoutComponent aComponent, FormContext aContext, Object aModel) {
		if (aModel instanceof StatusReport && ((StatusReport) aModel).isWorkInProgress()) {
			return super.storeChanges(aComponent, aContext, aModel);
		}
		else {
			return false;
		}
	}
	
	/** 
	 * Close the current report by creating a new tag for it and tagging all finished
	 * reports of the owner's tree with that tag.
	 * 
	 * Should be called inside an active transaction. No checks are made in this method.
	 * Checks and transactions are ensured by the methods calling this one.
	 * 
	 * @param aReport the {@link StatusReport} to close.
	 * 
	 * @return always <code>null</code>, no new report is created.
	 */
	@Override
	protected StatusReport closeStatusReportAndCreateNewOne(StatusReport aReport) {
		// The date is read before any tagging, so every report closed by this step is stamped with
		// the same date as the report being finished.
		Date reportDate = (Date) aReport.getValue("date");
		// create a new tag, store it on the report and collect it on the owner
		Tag theNewTag = Tag.createTag(this.getTagNameForReportFinish(aReport));
		// The tag is set on the closing report and added to the owner's tag list before the tree
		// is walked. Each tag added this way becomes a history point that the factory later uses
		// to rebuild historic reports.
		aReport.setValue("tlTag", theNewTag);
		AbstractProjectElement elt = (AbstractProjectElement) aReport.getOwner();
		AttributeOperations.addValue(elt, RevisionStatusReportFactory.ATTR_TAG_LIST, theNewTag);
		this.tagAllReports(elt, theNewTag, reportDate);
		// The caller gets null, which means no successor report is created. The closed report
		// stays the latest report and is only marked as tagged.
		return null;
	}
	
	/** 
	 * Tag the finished reports of the complete tree with the given tag. 
	 * 
	 * Should be called inside an active transaction.
	 */
	protected void tagAllReports(StructuredElement elt, Tag theTag, Date reportDate) {
		// The preload context is closed in the finally block, so cached data is released even when
		// a report setter throws.
		PreloadContext ctx = new PreloadContext();
		SubtreeLoader treePreload = new SubtreeLoader(ctx);
		try {
			treePreload.loadTree(elt);
			Iterator<StatusReport> currentRevReports = LatestStatusReportCachePreloader.INSTANCE.preloadLatestReports(ctx, treePreload.getLoadedNodes(), true, true).iterator();
			while (currentRevReports.hasNext()) {
				StatusReport currentRevReport = currentRevReports.next();
				// Only reports that reached their end milestone and are still in progress are
				// closed. All other reports in the tree keep their state and get no tag.
				if (currentRevReport.isReachedEndMilestone() && currentRevReport.isWorkInProgress()) {
					currentRevReport.setWorkInProgress(false);
					// The end tag and the technical tag are set together. The factory's
					// getReportTagList stops its tag list at the end tag, and the reopen handler
					// clears both tags.
					currentRevReport.setValue(RevisionStatusReport.ATTRIBUTE_END_REPORT_TAG, theTag);
					currentRevReport.setValue("tlTag", theTag);
					currentRevReport.setDate(reportDate);
				}
			}
		} finally {
			ctx.close();
		}
	}

}
