package com.cyrarix.project.pos.project.revisionreport;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportListModelBuilder;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * A {@link RevisionStatusReportListModelBuilder} for statusReports.
 * 
 * @see StatusReportListModelBuilder
 * 
 */
public class RevisionStatusReportListModelBuilder extends StatusReportListModelBuilder {

	/**
	 * The singleton instance of this class.
	 */
	public static final RevisionStatusReportListModelBuilder INSTANCE = new RevisionStatusReportListModelBuilder();

	/** Constructor is private because of the singleton pattern.  */
	private RevisionStatusReportListModelBuilder() {
		// singleton instance
	}
	
	/**
	 * Returns the {@link WrapperHistoryUtils#getCurrent(Wrapper)} version of the
	 * {@link StatusReport#getMSRange()}
	 */
	public Object retrieveModelFromListElement(LayoutComponent aComponent, Object anObject) {
		// A row resolves to the current version of its owning range, so selecting a historic
		// report in the list navigates to the live element.
		return WrapperHistoryUtils.getCurrent((Wrapper) ((StatusReport) anObject).getMSRange());
	}

}
