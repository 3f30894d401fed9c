/*
 * Accepts a project element as model only when POSStatusReportWithDetailListModelBuilder finds no
 * goals beyond the standard ones. For any AbstractProjectElement exactly one of the two builders
 * applies, and every other model is refused.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.layout.statusReport.StatusReportListModelBuilder;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Specialisation of {@link StatusReportListModelBuilder} used with {@link POSStatusReportComponent}s.
 * 
 */
public class POSStatusReportListModelBuilder extends StatusReportListModelBuilder {

	/**
	 * Constant reference to the singleton instance of this
	 */
	public static final POSStatusReportListModelBuilder INSTANCE = new POSStatusReportListModelBuilder();

	/**
	 * Constructor
	 */
	private POSStatusReportListModelBuilder() {
		// Singleton constructor.
	}

	@Override
	public boolean supportsModel(Object aModel, LayoutComponent aComponent) {
		// Negating the detail builder's test keeps the two builders mutually exclusive.
		if (aModel instanceof AbstractProjectElement) {
			return !POSStatusReportWithDetailListModelBuilder
					.moreOrOtherGoalsThanStandard((AbstractProjectElement) aModel);
		}
		return false;
	}

}
