/*
 * Builds links for status reports. A KPI report, as judged by POSUtil.isKPIReport, gets a
 * JavaScript call that opens the status report details dialog. Other non-null objects get the
 * inherited link, and null gets no link.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.layout.DisplayContext;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportResourceProvider;
import com.cyrarix.tool.boundsec.commandhandlers.GotoHandler;

/** 
 * {@link StatusReportResourceProvider} linking KPI reports to the status report details dialog.
 */
public class POSStatusReportResourceProvider extends StatusReportResourceProvider{

	@Override
	public String getLink(DisplayContext context, Object anObject) {
		if (anObject instanceof StatusReport && POSUtil.isKPIReport((StatusReport) anObject)) {
			return GotoHandler.getJSCallStatement(context, anObject,
					StatusReportWithDetailsComponentDialog.COMPONENT_NAME);
		} else if (anObject != null) {
			return super.getLink(context, anObject);
		}
		return null;
	}

}
