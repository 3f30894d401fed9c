package com.cyrarix.project.pos.reporting.model;

import com.cyrarix.reporting.report.model.FilterVO;

/**
 * {@link FilterVO} that hides shapes and the legend by default.
 */
public class EVAOverviewContext extends FilterVO {

	public EVAOverviewContext() {
		// Hides the data point shapes and the legend for every new context unless changed later.
		this.setValue("show.shapes", Boolean.FALSE);
		getReportConfiguration().setShowLegend(false);
	}

}
