/*
 * Deletes a status report together with the objects that hang on it, in a fixed order. First come
 * its details, then the tag stored in tlTag when it was finished, then the report itself.
 * Subclasses can override each step.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.layout.form.component.AbstractDeleteCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportDeleteHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;

/**
 * POS use of the delete commands was configured to execute some extra handling during deletion.
 * 
 */
public class POSStatusReportDeleteHandler extends StatusReportDeleteHandler {

	/**
	 * Creates a new {@link POSStatusReportDeleteHandler} with the handler config.
	 * 
	 * @param context
	 *        the context which instantiates this handler.
	 * @param config
	 *        the config of the handler.
	 */
	public POSStatusReportDeleteHandler(InstantiationContext context, AbstractDeleteCommandHandler.Config config) {
		super(context, config);
	}

	/**
	 * Deletes all dependencies stored in a report plus the report.
	 */
	@Override
	public void deleteStatusReport(StatusReport aReport) {
		// Dependents go first, so they are deleted while the report they belong to still exists.
		deleteStatusReportDetails(aReport);
		deleteTag(aReport);
		deleteReport(aReport);
	}

	/**
	 * Deletes the report
	 * 
	 * @param aReport
	 *        the status report to delete.
	 */
	protected void deleteReport(StatusReport aReport) {
		aReport.tDelete();
	}

	/**
	 * Deletes the tag of the report.
	 * 
	 * @param aReport
	 *        the status report.
	 */
	protected void deleteTag(StatusReport aReport) {
		// A report that was never finished may carry no tag, hence the null check.
		Tag theTag = (Tag) aReport.getValue("tlTag");
		if (theTag != null) {
			theTag.tDelete();
		}
	}

	/**
	 * Deletes the details of the report.
	 * 
	 * @param aReport
	 *        the status report whose details should be deleted.
	 */
	protected void deleteStatusReportDetails(StatusReport aReport) {
		// Deletes every detail the report returns; an empty list deletes nothing.
		for (StatusReportDetail theDetail : aReport.getDetails()) {
			theDetail.tDelete();
		}
	}
}
