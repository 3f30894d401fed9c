// Stand-in for the host framework: the shared chart context used when a milestone trend chart is exported.
package com.cyrarix.milestone.reporting.mta;

import com.cyrarix.reporting.report.model.FilterVO;

public class MTAExportContext extends FilterVO {

	/** The shared context; its model and values are set before each export. */
	public static final MTAExportContext INSTANCE = new MTAExportContext();

	private MTAExportContext() {
		super();
	}
}
