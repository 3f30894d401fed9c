package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.project.pos.layout.statusreport.commands.POSStatusReportDeleteHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;

import java.util.List;

/**
 * The member {@link StatusReportDeleteHandler} handles the deletion of a whole
 * tree and so does also delete the reports of all project elements.
 * 
 */
public class RevisionStatusReportDeleteHandler extends POSStatusReportDeleteHandler {

	/**
	 * Constructor for the creation by configuring.
	 * @param aConfig the configuration.
	 */
	public RevisionStatusReportDeleteHandler(InstantiationContext aContext, AbstractDeleteCommandHandler.Config aConfig) {
		super(aContext, aConfig);
	}


	/**
	 * Deletes the reports of the given
	 * {@link StatusBasedMSRange} by deleting its latest report.
	 * 
	 * @param reportHolder the {@link StatusBasedMSRange} containing the
	 *            reports to delete.
	 */
	@Override
	public void deleteAllReports(StatusBasedMSRange reportHolder) {
		// Only the latest report is deleted here, not every stored report of the holder.
		deleteStatusReport(reportHolder.getStatusReportLast());
	}

	/**
	 * Delete the tag of the given {@link StatusReport}. If the
	 * tag is still in the project's list of finish tags this does not happen.
	 * @param aReport the {@link StatusReport} whose tag should be deleted.
	 */
	@Override
	protected void deleteTag(StatusReport aReport) {
		// A tag that is still in the project's tag list is kept, because other historic reports
		// can still be resolved through it. If the project has no tag list, the tag is
		// deleted.
		Tag theTag = (Tag) aReport.getValue("tlTag");
		// we have a technical tag, check if its still referenced, otherwise delete it
		if (theTag != null) {
			AbstractProjectElement reportOwner = (AbstractProjectElement) aReport.getOwner();
			List allFinishTags = (List) reportOwner.getProject().getValue(RevisionStatusReportFactory.ATTR_TAG_LIST);
			if (allFinishTags == null || !allFinishTags.contains(theTag)) {
				theTag.tDelete();
			}
		}
	}
}
